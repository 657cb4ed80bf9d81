/*
 * Stores note JSON as text files, one per page, in a subfolder named by task id under the note
 * directory from FilePathUtil. Normal pages are named page number plus ".txt" and drafts add the
 * "draft" prefix, so task t1, draft page 3 maps to note path/t1/draft3.txt. The writers create the
 * folder and file when missing and return the absolute path, or an empty string on any failure;
 * the readers return the file text, or an empty string when the file is absent. The remaining
 * methods check for, delete or build the path of that same file, and getInstance hands out one
 * shared instance.
 */
package com.xh.business_module.notemanager;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.log.HLog;
import com.xh.common.log.OperationLogHelper;
import com.xh.common.log.ZhLog;

import frame.utils.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * @Description: 文件管理
 */
public class NoteFileManager {
    private static NoteFileManager noteFileManager;
    private final String TAG = NoteFileManager.class.getSimpleName();
    /**
     * This prefix separates draft files from normal page files in the same task folder;
     * writeNoteDraft and readNoteDraft spell it out as a literal instead.
     */
    private static final String DRAFT_TAG="draft";

    /**
     * The method-level lock already serializes callers, so the instance is created once, on the
     * first call.
     */
    public static synchronized NoteFileManager getInstance() {
        if (noteFileManager == null) {
            synchronized (NoteFileManager.class) {
                if (noteFileManager == null) {
                    noteFileManager = new NoteFileManager();
                }
            }
        }
        return noteFileManager;
    }

    /**
     * @param taskId   主键id
     * @param noteJson 笔记数据
     * @param page     第几页   传入后会拼接成   该目录下  page.txt
     * @return :path 文件路径
     */
    public String writeNote(String taskId, String noteJson, int page) {
        try {
            // mkdir creates only the last folder level, the task folder, so the note root from
            // FilePathUtil must already exist for the write to succeed.
            String path = FilePathUtil.getNotePath() + File.separator+taskId+File.separator;
            File file = new File(path);
            if (!file.exists()) {
                file.mkdir();
            }
            //如果不存在那么进行创建
            String filename = page + ".txt";
            File noteFile = new File(path, filename);
            if (!noteFile.exists()) {
                try {
                    // A failed createNewFile is only printed; the write below still decides the
                    // result.
                    noteFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            String filePath = noteFile.getAbsolutePath();
            ZhLog.logNoToSave("ppt翻页 本地写入笔记:" + filePath);
            // The path is returned only when FileUtil reports a successful write; a false result,
            // or any exception (which is sent to the operation log), falls through to the empty
            // string.
            boolean writeFile = FileUtil.writeFile(filePath, noteJson);
            if (writeFile) {
                return filePath;
            }
        } catch (Exception e) {
            String err = "存储文件失败:" + e.getMessage();
            OperationLogHelper.getInstance().startOperationLogService(err);
        }
        return "";
    }


    /**
     * @param taskId   主键id
     * @param noteJson 笔记数据
     * @param page     第几页   传入后会拼接成   该目录下  draftpage.txt
     * @return :path 文件路径
     */
    public String writeNoteDraft(String taskId, String noteJson, int page) {
        // Same steps as writeNote, but the file name carries the draft prefix, so draft page 2 is
        // stored as draft2.txt beside the normal 2.txt.
        try {
            String path = FilePathUtil.getNotePath() + File.separator+taskId+File.separator;
            File file = new File(path);
            if (!file.exists()) {
                file.mkdir();
            }
            //如果不存在那么进行创建
            String filename ="draft"+ page + ".txt";
            File noteFile = new File(path, filename);
            if (!noteFile.exists()) {
                try {
                    noteFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            String filePath = noteFile.getAbsolutePath();
            ZhLog.logNoToSave("ppt翻页 本地写入笔记:" + filePath);
            boolean writeFile = FileUtil.writeFile(filePath, noteJson);
            if (writeFile) {
                return filePath;
            }
        } catch (Exception e) {
            String err = "存储文件失败:" + e.getMessage();
            OperationLogHelper.getInstance().startOperationLogService(err);
        }
        return "";
    }

    /**
     * @param taskId
     * @param page
     * @return :json 文件内容json
     * @Description: 根据taskId和page读取文件
     */
    public String readNote(String taskId, int page) {
        // Reads only the normal page file; when it does not exist, an empty string is returned
        // without calling FileUtil.
        String s = FilePathUtil.getNotePath() + File.separator+taskId+File.separator;
        File file = new File(s, page + ".txt");
        if (file.exists()) {
            ZhLog.logNoToSave("ppt翻页 读取笔记:taskId:"+taskId+" page:"+page+ "   地址:" + file.getAbsolutePath());
            return FileUtil.readFile(file.getAbsolutePath());
        }
        return "";
    }

    /**
     * @param taskId
     * @param page
     * @return :json 文件内容json
     * @Description: 根据taskId和page读取文件
     */
    public String readNote(String taskId, int page,boolean isDraft) {
        String s = FilePathUtil.getNotePath() + File.separator+taskId+File.separator;
        String fileName;
        // isDraft picks the draft or the normal file name, so this overload covers both
        // readNote(taskId, page) and readNoteDraft.
        if(isDraft){
             fileName=DRAFT_TAG+page+ ".txt";
        }else {
             fileName=page+ ".txt";

        }
        File file = new File(s, fileName);
        if (file.exists()) {
            ZhLog.logNoToSave("ppt翻页 读取笔记:taskId:"+taskId+" page:"+page+ "   地址:" + file.getAbsolutePath());
            return FileUtil.readFile(file.getAbsolutePath());
        }
        return "";
    }

    /**
     * @param taskId
     * @param page
     * @return :json 文件内容json
     * @Description: 根据taskId和page读取草稿文件
     */
    public String readNoteDraft(String taskId, int page) {
        String s = FilePathUtil.getNotePath() + File.separator+taskId+File.separator;
        File file = new File(s, "draft"+page + ".txt");
        if (file.exists()) {
            ZhLog.logNoToSave("ppt翻页 读取笔记:taskId:"+taskId+" page:"+page+ "   地址:" + file.getAbsolutePath());
            return FileUtil.readFile(file.getAbsolutePath());
        }
        return "";
    }


    /**
     * @param taskId
     * @param page
     * @return :true 存在   false:不存在
     * @Description: 检测指定页面是否存在笔记缓存文件
     */
    public boolean checkFileHasExit(String taskId, int page,boolean isDraft) {
        String s = FilePathUtil.getNotePath() + File.separator+taskId+File.separator;
        String fileName;
        if(isDraft){
            fileName=DRAFT_TAG+page+ ".txt";
        }else {
            fileName=page+ ".txt";

        }
        File file = new File(s, fileName);
        // Reports only whether the file exists; a file can exist and still be empty, because the
        // writers create it before writing.
        return file.exists() ? true : false;
    }

    /**
     * @param taskId
     * @param page
     * @Description: 删除指定页面的缓存文件
     */
    public void deleteFileByTaskAndPage(String taskId, int page,boolean isDraft) {
        String s = FilePathUtil.getNotePath() + File.separator+taskId+File.separator;
        String fileName;
        if(isDraft){
            fileName=DRAFT_TAG+page+ ".txt";
        }else {
            fileName=page+ ".txt";

        }
        File file = new File(s, fileName);
        // A missing file is skipped quietly; the result of delete is not checked, and the task
        // folder stays even when it is left empty.
        if (file.exists()) {
            ZhLog.logForNoteCahe("恢复数据，获取到获取到该页面数据改变，删除本地文件");
            HLog.v("chf", "delete file " + file.getAbsolutePath());
            file.delete();
        }
    }

    public String getCachePathByTaskAndPage(String taskId, int page,boolean isDraft) {
        String fileName;
        if(isDraft){
            fileName=DRAFT_TAG+page+ ".txt";
        }else {
            fileName=page+ ".txt";

        }
        // Builds the same path the other methods use without touching the disk, so the file may
        // not exist yet; task t1, page 4, not a draft gives note path/t1/4.txt.
        return FilePathUtil.getNotePath() + File.separator + taskId + File.separator + fileName;
    }

}
