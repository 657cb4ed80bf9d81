/*
 * Binds ResourceInfo rows to a layout with a name and a replace label, comparing each row's source
 * id with the sourceId given at construction. The matching row shows a grey in-use label that
 * cannot be clicked. Every other row shows a replace label whose click passes that row's item to
 * the registered IMicroClickCallback. The callback field is read at tap time, so it can be set
 * before or after the list is shown.
 */
package com.xh.makercenter.homepage.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.db.ResourceInfo;
import com.xh.common.base.AppManager;
import com.xh.smartclasstch.R;

import java.util.List;

public class MicroReplaceAdapter extends BaseQuickAdapter<ResourceInfo, BaseViewHolder> {

    private String sourceId;

    public MicroReplaceAdapter(String sourceId, List<ResourceInfo> data) {
        super(R.layout.adapter_micro_replace, data);
        this.sourceId = sourceId;
    }

    @Override
    protected void convert(BaseViewHolder helper, ResourceInfo item) {
        //名称
        helper.<TextView>getView(R.id.tv_name).setText(item.getName());

        TextView tvReplace = helper.getView(R.id.tv_replace);
        // TextUtils.equals treats two nulls as equal, so a null sourceId marks rows whose own
        // source id is null as in use.
        if (TextUtils.equals(sourceId, item.getSourceId())) {
            // Views are recycled, so the listener must be cleared here; otherwise a row reused
            // from a replace row would keep that row's click handler.
            tvReplace.setOnClickListener(null);
            tvReplace.setText("正在使用");
            tvReplace.setTextColor(ContextCompat.getColor(AppManager.getAppManager().currentActivity(),R.color.color_CCCCCC));
        } else {
            // The listener captures this row's item, and it only fires when a callback has been
            // set.
            tvReplace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iMicroClickCallback != null) {
                        iMicroClickCallback.onClick(item);
                    }
                }
            });
            tvReplace.setText("替换");
            tvReplace.setTextColor(ContextCompat.getColor(AppManager.getAppManager().currentActivity(),R.color.color_999999));
        }
    }


    private IMicroClickCallback iMicroClickCallback;

    public IMicroClickCallback getiMicroClickCallback() {
        return iMicroClickCallback;
    }

    public void setiMicroClickCallback(IMicroClickCallback iMicroClickCallback) {
        this.iMicroClickCallback = iMicroClickCallback;
    }

    public interface IMicroClickCallback {
        void onClick(ResourceInfo resourceInfo);
    }
}
