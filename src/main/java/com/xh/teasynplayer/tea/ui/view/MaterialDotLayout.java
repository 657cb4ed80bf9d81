/*
 * Dot layout for attaching a teaching material to a mark point. A task list lets the user pick a
 * material, which is then shown as a PDF or an image while the left panel is hidden, and the
 * record dialog opens. The chosen detail is kept in curTaskDetail and merged into the request
 * returned by getMarkPointReq(). In preview mode the material is looked up from the existing point
 * instead, and the record tools are shown. initView() builds the list from the task details given
 * to the constructor.
 */
package com.xh.teasynplayer.tea.ui.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.common.base.AppManager;
import com.xh.teasynplayer.bean.MarkAttacthmentReq;
import com.xh.teasynplayer.bean.MarkpointReq;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.newdot.NewDotModuleManager;
import com.xh.teasynplayer.tea.adapter.DotTeaPrepareTaskAdapter;
import com.xh.teasynplayer.tea.manager.DotListManager;
import com.xh.teasynplayer.tea.manager.MaterialManager;
import com.xh.teasynplayer_module.R;

import java.util.ArrayList;
import java.util.List;

public class MaterialDotLayout extends BaseDotLayout  {

    private static String TAG = MaterialDotLayout.class.getSimpleName();
    private RecyclerView recTask;
    private ImageView ivClose;
    private LinearLayout llLeft;
    private ZoomPDFView pdfView;
    private ImageView rlImg;
    private List<TaskDetail> taskDetails;
    private boolean isAdd = false;
    /**
     * Click handler for the task list; when none is given, initAdapter() installs one that opens
     * the picked material in this layout.
     */
    private DotTeaPrepareTaskAdapter.ITeaPrepareTaskAdapterClick iTeaPrepareTaskAdapterClick;
    private DotTeaPrepareTaskAdapter adapter;
    /**
     * Material currently shown; getMarkPointReq() attaches it to the request, and null attaches
     * nothing.
     */
    private TaskDetail curTaskDetail;
    private List<MarkpointRes> resList;

    /**
     * With this constructor the built-in click handler is used and the existing points are passed
     * to the adapter.
     */
    public MaterialDotLayout(List<TaskDetail> taskDetails, List<MarkpointRes> resList) {
        this.taskDetails = taskDetails;
        this.resList = resList;
    }

    /**
     * With this constructor the caller's handler receives list clicks, so showMaterialView() is
     * not reached from the list and resList stays null.
     */
    public MaterialDotLayout(List<TaskDetail> taskDetails, DotTeaPrepareTaskAdapter.ITeaPrepareTaskAdapterClick iTeaPrepareTaskAdapterClick) {
        this.taskDetails = taskDetails;
        this.iTeaPrepareTaskAdapterClick = iTeaPrepareTaskAdapterClick;
    }

    @Override
    protected int initLayout() {
        return R.layout.layout_material_dot;
    }

    @Override
    protected void initView() {
        recTask = generateFindViewById(R.id.rec_task);
        ivClose = generateFindViewById(R.id.iv_close);
        llLeft = generateFindViewById(R.id.ll_left);
        pdfView = generateFindViewById(R.id.pdf_view);
        rlImg = generateFindViewById(R.id.img_view);
        ivClose.setOnClickListener(this);
        // Drawing is off, and the record tools stay hidden until startRecord() or preview shows
        // them.
        setMakerHandWritingViewCanDraw(false);
        setRecordToolsVisible(false);
        initAdapter();
        initRec();
        if(isPreview()){
            showPreview();
        }
        // For an existing point with a non-empty id, the tools view is disabled here and enabled
        // again in hide().
        if(getMarkPointReq() != null && !TextUtils.isEmpty(getMarkPointReq().getCwpMarkpointId())){
            NewDotModuleManager.getInstance().setEnableShowToolsView(false);
        }
    }

    /**
     * Preview loads the point's own material. With the inherited isMaterialFilePreview flag, the
     * id comes from the first attachment, which must exist; otherwise it comes from the point
     * itself.
     */
    private void showPreview(){
        setProgressVisible(isHasMicro());
        setRecordToolsVisible(true);
        MarkpointRes markpointRes = getMarkpointRes();
        if(markpointRes != null){
            TaskDetail taskDetail = null;
            if (isMaterialFilePreview){
                taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(markpointRes.getCwpMarkAttacthmentResList().get(0).getMaterialTaskId());
            }else{
                taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(markpointRes.getMaterialTaskId());
            }
            showMaterialView(taskDetail);
        }
    }
    /**
     * True when an explain URL is present, read from the first attachment if there are attachments
     * and from the point otherwise. Example: attachments [X with a URL] give true even if the
     * point itself has none.
     */
    private boolean isHasMicro(){
        boolean isHasMicro = false;
        MarkpointRes markpointRes = getMarkpointRes();
        if(markpointRes != null){
            List<MarkpointRes.MarkAttacthmentRes> cwpMarkAttacthmentResList = markpointRes.getCwpMarkAttacthmentResList();
            if(cwpMarkAttacthmentResList!=null&&cwpMarkAttacthmentResList.size()>0){
                if(cwpMarkAttacthmentResList.get(0).getExplainUrl()!=null){
                    isHasMicro = true;
                }
            }else{
                if(markpointRes.getExplainUrl()!=null){
                    isHasMicro = true;
                }
            }
        }
        return isHasMicro;

    }
    private void initAdapter() {
        // A null or empty list is replaced by one placeholder with task type -1, so the list shows
        // a single row.
        if (taskDetails == null || taskDetails.size()==0) {
            TaskDetail taskDetail = new TaskDetail();
            taskDetail.setTaskType(-1L);
            taskDetails = new ArrayList<>();
            taskDetails.add(taskDetail);
        }

        adapter = new DotTeaPrepareTaskAdapter(taskDetails, resList);
        if (iTeaPrepareTaskAdapterClick == null){
            iTeaPrepareTaskAdapterClick = new DotTeaPrepareTaskAdapter.ITeaPrepareTaskAdapterClick() {
                @Override
                public void executeClick(TaskDetail taskDetail) {
                    showMaterialView(taskDetail);
                }

                @Override
                public void closeClick() {

                }
            };
        }
        adapter.setiTeaPrepareTaskAdapterClick(iTeaPrepareTaskAdapterClick);
    }

    private void initRec() {
        recTask.setLayoutManager(new LinearLayoutManager(AppManager.getAppManager().currentActivity()));
        recTask.setAdapter(adapter);
    }


    @Override
    public void startRecord() {
        super.startRecord();
        setRecordToolsVisible(true);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void hide() {
        // After the base hide, the tools view is restored for an existing point and dot list
        // visibility is reset.
        super.hide();
        if(getMarkPointReq() != null && !TextUtils.isEmpty(getMarkPointReq().getCwpMarkpointId())){
            NewDotModuleManager.getInstance().setEnableShowToolsView(true);
        }
        DotListManager.getInstance().resetVisible();
    }

    @Override
    public MarkpointReq getMarkPointReq() {
        // The chosen material is added on top of the base request each time this is read. With the
        // inherited isMaterialFile flag it becomes a one-entry attachment list that replaces any
        // earlier list; otherwise the task id and memo go on the request itself.
        MarkpointReq markPointReq = super.getMarkPointReq();
        //关联的素材
        if (curTaskDetail != null){
            if(isMaterialFile){
                //img  pdf 关联的文件
                MarkAttacthmentReq ma = new MarkAttacthmentReq();
                ma.setMaterialTaskId(curTaskDetail.getTaskId());
                ma.setMaterialType(curTaskDetail.getTaskType());
                ma.setMaterialName(curTaskDetail.getMemo());
                List<MarkAttacthmentReq> list = new ArrayList<>();
                list.add(ma);
                markPointReq.setCwpMarkAttacthmentReqList(list);
            }else{
                markPointReq.setMaterialName(curTaskDetail.getMemo());
                markPointReq.setMaterialTaskId(curTaskDetail.getTaskId());
            }
        }
        return markPointReq;
    }

    private void showMaterialView(TaskDetail taskDetail){
        // Types 11 and 14 load as a PDF and type 2 as an image. Any other type keeps the previous
        // views but still hides the left panel and, outside preview, opens the record dialog. A
        // null detail only clears the current choice.
        curTaskDetail = taskDetail;
        if (curTaskDetail != null){
            if (curTaskDetail.getTaskType() == 11L || curTaskDetail.getTaskType() == 14L){
                pdfView.setVisibility(View.VISIBLE);
                rlImg.setVisibility(View.GONE);
                MaterialManager.getInstance().loadPdfMaterial(curTaskDetail, pdfView);
            }
            if (curTaskDetail.getTaskType() == 2L){
                pdfView.setVisibility(View.GONE);
                rlImg.setVisibility(View.VISIBLE);
                MaterialManager.getInstance().loadImgMaterial(curTaskDetail, rlImg);
            }
            llLeft.setVisibility(View.GONE);
            if (!isPreview()){
                showRecordDialog();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first; the close icon then hides the layout.
        super.onClick(v);
        if (v.getId() == R.id.iv_close) {
            hide();
        }
    }

}
