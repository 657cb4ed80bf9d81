/*
 * Shows a one-line hint with the number of dots not yet inserted. The constructor inflates
 * view_dot_hint and adds it as a child, and setCount stores the number and rewrites the text as
 * HTML, with the wording chosen by the classroom dot style.
 */
package com.xh.teasynplayer.tea.ui.view;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.teasynplayer_module.R;

public class DotHintView extends RelativeLayout {

    private TextView tvContent;
    private int count = 0;

    public DotHintView(Context context)
    {
        super(context);
        init();
    }

    private void init()
    {
        // With a null parent, the inflated root's own layout attributes are not applied, so
        // addView gives it default params.
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.view_dot_hint,null);
        tvContent = mView.findViewById(R.id.tv_content);
        addView(mView);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
        if(tvContent!=null){
            // Style 0 gives the longer message that points to the dot panel, and any other style
            // the shorter one; both put the count in a coloured font tag.
            if(ClassRoomConfig.getInstance().getDotStyle()==0)
                tvContent.setText(Html.fromHtml("微课 <font color='#E6A23B'>"+count+"</font>个打点未插入，请在<font color='#E6A23B'>打点</font>中插入"));
            else tvContent.setText(Html.fromHtml("微课 <font color='#E6A23B'>"+count+"</font>个打点未插入，请<font color='#E6A23B'>插入</font>"));
        }
    }
}
