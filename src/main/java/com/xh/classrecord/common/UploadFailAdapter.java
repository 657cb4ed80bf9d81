/*
 * Binds each ScreenshotBean to a row that shows a name and an upload state. The adapter keeps the
 * owner's list by reference and copies nothing, so whatever the owner adds, removes or changes
 * appears once the owner notifies the adapter.
 */
package com.xh.classrecord.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.db.ScreenshotBean;
import com.xh.classrecord_module.R;

import java.io.File;
import java.util.List;

/**
 * The screenshots whose upload failed: one row a screenshot, its file name and its state
 * (loadType 0 waiting, 1 loading, 2 failed). It shows the list it is given, which its owner
 * changes and then notifies.
 */
public class UploadFailAdapter extends RecyclerView.Adapter<UploadFailAdapter.Holder> {

    /**
     * This is the owner's own list, not a copy; rows are read from it on every bind.
     */
    private final List<ScreenshotBean> screenshotBeans;

    public UploadFailAdapter(List<ScreenshotBean> screenshotBeans) {
        this.screenshotBeans = screenshotBeans;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.record_item_upload_fail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ScreenshotBean bean = screenshotBeans.get(position);
        String path = bean.getLocalPath();
        // If there is no local path, the row shows the bean's id instead. Otherwise it shows only
        // the file name: for example, "/a/b/shot.png" shows "shot.png".
        holder.tvName.setText(path == null ? bean.getId() : new File(path).getName());
        // loadType 1 shows loading and 2 shows failed; any other value, 0 included, shows waiting.
        int state = bean.getLoadType() == 1 ? R.string.record_upload_loading
                : bean.getLoadType() == 2 ? R.string.record_upload_failed : R.string.record_upload_waiting;
        holder.tvState.setText(state);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return screenshotBeans == null ? 0 : screenshotBeans.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvState;

        Holder(View itemView) {
            super(itemView);
            // Both text views are looked up once per holder and reused on every bind.
            tvName = itemView.findViewById(R.id.tv_name);
            tvState = itemView.findViewById(R.id.tv_state);
        }
    }
}
