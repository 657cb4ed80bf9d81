/*
 * Builds REST paths from the teacher, classroom and desktop ids held by ClassRoomConfig, and sends
 * them through HttpBusinessBaseReq. Each response becomes a success or failure call on a small
 * listener interface. Most methods receive the raw body as a String, parse it as JSON and treat
 * only code 200 as success; a body that fails to parse is reported as failure code -1.
 * getAllReadingListInfo instead receives a ReadingListResBean and reads its fields. Every callback
 * checks for a null listener, so passing null still sends the request but reports nothing.
 */
package com.xh.reading.tea.model.task;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.reading.common.bean.StuReadingBean;
import com.xh.reading.tea.bean.ReadingListResBean;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadingTeaTask {

    private static final String TAG = "ReadingTeaTask";

    /**
     * POSTs to the readings collection of the current desktop; the new reading id comes back in
     * data.readingId.
     */
    public static void startReading(OnStartReadingListener listener) {

        //获取教师ID
        int userId = ClassRoomConfig.getInstance().getUserId();

        //课堂ID
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();

        //课桌id
        String desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();

        // %s prints the int userId in decimal: userId 12, classroom "c1" and desktop "d3" give
        // /api/v1/teachers/12/classroom/c1/desktops/d3/readings.
        String url = String.format(Locale.getDefault(), "/api/v1/teachers/%s/classroom/%s/desktops/%s/readings", userId, classRoomId, desktopId);
        HLog.d(TAG, "请求开启研读 url: " + url);

        // The callback's type argument String means the body reaches successCallBack as raw text,
        // which is parsed below.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, null, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                HLog.d(TAG, "开启研读成功： " + s);

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A transport success can still carry a business failure: any code other than
                    // 200 goes to onStartFailed with the body's msg.
                    int code = JSONUtil.getInt(jsonObject, "code");
                    if (code == 200) {
                        JSONObject dataObj = JSONUtil.getJSONObject(jsonObject, "data");
                        // readingId is handed to the listener exactly as JSONUtil returns it,
                        // without further checks.
                        String readingId = JSONUtil.getString(dataObj, "readingId");

                        if (listener != null) {
                            listener.onStartSuccess(readingId);
                        }
                    } else {
                        String msg = JSONUtil.getString(jsonObject, "msg");
                        if (listener != null) {
                            listener.onStartFailed(code, msg);
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure becomes failure code -1, so the caller is still told when
                    // the body is malformed.
                    e.printStackTrace();
                    HLog.d(TAG, "解析异常" + e.getMessage());

                    if (listener != null) {
                        listener.onStartFailed(-1, "解析异常");
                    }
                }
            }

            // Transport failures pass the HTTP layer's code and message on unchanged.
            @Override
            public void failedCallBack(int i, String s) {
                HLog.d(TAG, "开启研读失败： code: " + i + " msg: " + s);
                if (listener != null) {
                    listener.onStartFailed(i, s);
                }
            }
        });
    }

    /**
     * Sends DELETE to the reading's own path. On success it reports the readingId passed in, since
     * nothing is read from data.
     */
    public static void closeReading(String readingId, OnStopReadingListener listener) {

        //获取教师ID
        int userId = ClassRoomConfig.getInstance().getUserId();

        //课堂ID
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();

        //课桌id
        String desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();

        // The path is startReading's base path with the reading id appended, e.g. .../readings/r9
        // for readingId "r9".
        String url = String.format(Locale.getDefault(), "/api/v1/teachers/%s/classroom/%s/desktops/%s/readings/%s", userId, classRoomId, desktopId, readingId);
        HLog.d(TAG, "请求关闭研读 url: " + url);

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.DELETE, url, null, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                HLog.d(TAG, "关闭研读成功： " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = JSONUtil.getInt(jsonObject, "code");
                    // Only code 200 counts as closed; the body's data is not inspected.
                    if (code == 200) {
                        if (listener != null) {
                            listener.onStopSuccess(readingId);
                        }
                    } else {
                        String msg = JSONUtil.getString(jsonObject, "msg");
                        if (listener != null) {
                            listener.onStopFailed(code, msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    HLog.d(TAG, "解析异常" + e.getMessage());

                    if (listener != null) {
                        listener.onStopFailed(-1, "解析异常");
                    }
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                HLog.d(TAG, "关闭研读失败： code: " + i + " msg: " + s);
                if (listener != null) {
                    listener.onStopFailed(i, s);
                }
            }
        });
    }

    /**
     * 暂停或继续研读
     *
     * @param readingId     研读场次ID
     * @param operationType 操作类型
     * @param listener      暂停继续研读回调
     */
    public static void pauseOrResumeReading(String readingId, int operationType, OnPauseOrResumeReadingListener listener) {
        //获取教师ID
        int userId = ClassRoomConfig.getInstance().getUserId();

        //课堂ID
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();

        //课桌id
        String desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();

        // operationType goes in as a query parameter: readingId "r9" and operationType 1 give
        // .../readings/r9?operationType=1, sent with PATCH.
        String url = String.format(Locale.getDefault(), "/api/v1/teachers/%s/classroom/%s/desktops/%s/readings/%s?operationType=%s", userId, classRoomId, desktopId, readingId, operationType);
        HLog.d(TAG, "请求暂停或者继续研读 url: " + url);

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PATCH, url, null, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                HLog.d(TAG, "暂停、继续研读 s : " + s);

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = JSONUtil.getInt(jsonObject, "code");
                    if (code == 200) {
                        if (listener != null) {
                            // The type reported is the integer the server returns in data, not the
                            // operationType argument, so listeners see the server's value.
                            int resultType = JSONUtil.getInt(jsonObject, "data");
                            listener.onPauseOrResumeSuccess(readingId, resultType);
                        }
                    } else {
                        String msg = JSONUtil.getString(jsonObject, "msg");
                        if (listener != null) {
                            listener.onPauseOrResumeFailed(code, msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    HLog.d(TAG, "解析异常" + e.getMessage());

                    if (listener != null) {
                        listener.onPauseOrResumeFailed(-1, "解析异常");
                    }
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                HLog.d(TAG, "暂停、继续研读失败 code:  " + i + " msg: " + s);
                if (listener != null) {
                    listener.onPauseOrResumeFailed(i, s);
                }
            }
        });
    }

    /**
     * Unlike the other requests, desktopId comes from the caller rather than ClassRoomConfig, and
     * the path uses v4.
     */
    public static void getNoParticipateStuInfo(String desktopId, String readingId, OnNoPartStuListener noParticipateListener) {
        //获取教师ID
        int userId = ClassRoomConfig.getInstance().getUserId();

        //课堂ID
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();

        // E.g. desktopId "d3" and readingId "r9" give
        // .../desktops/d3/readings/r9/not_submitted_names under the v4 prefix.
        String url = String.format(Locale.getDefault(), "/api/v4/teachers/%s/classroom/%s/desktops/%s/readings/%s/not_submitted_names", userId, classRoomId, desktopId, readingId);
        HLog.d(TAG, "研读未参与学生名单信息url:" + url);

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                HLog.d(TAG, "successCallBack: s = " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = JSONUtil.getInt(jsonObject, "code");
                    if (code == 200) {
                        JSONArray dataObj = JSONUtil.getJSONArray(jsonObject, "data");
                        List<String> resultList = JSONUtil.getStringList(dataObj);
                        List<Long> stuIds = new ArrayList<>();
                        // If the string list is null, success is still reported, with an empty
                        // stuIds list.
                        if (resultList != null) {
                            for (String str : resultList) {
                                // Entries that are not valid long values are skipped one at a
                                // time, so ["5","x","7"] yields [5, 7] rather than failing the
                                // whole list.
                                try {
                                    long stuId = Long.valueOf(str);
                                    stuIds.add(stuId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // The success message is a fixed string, not taken from the body.
                        if (noParticipateListener != null) {
                            noParticipateListener.onResult(true, "获取成功", stuIds);
                        }

                    } else {
                        String msg = JSONUtil.getString(jsonObject, "msg");
                        if (noParticipateListener != null) {
                            // Failures pass null for stuIds, so listeners must check success
                            // before reading the list.
                            noParticipateListener.onResult(false, msg, null);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (noParticipateListener != null) {
                        noParticipateListener.onResult(false, "解析异常", null);
                    }
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                HLog.d(TAG, "研读未参与人数失败code :" + i + "msg: " + s);
                if (noParticipateListener != null) {
                    noParticipateListener.onResult(false, s, null);
                }
            }
        });
    }

    /**
     * Fetches the per-student reading list through the v4 path, which is closeReading's path under
     * v4 and sent with GET. The HTTP layer delivers a ReadingListResBean here, so there is no
     * JSONException to catch.
     */
    public static void getAllReadingListInfo(String readingId, OnGetAllInfoListener listener) {
        //获取教师ID
        int userId = ClassRoomConfig.getInstance().getUserId();

        //课堂ID
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();

        //课桌id
        String desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();

        String url = String.format(Locale.getDefault(), "/api/v4/teachers/%s/classroom/%s/desktops/%s/readings/%s", userId, classRoomId, desktopId, readingId);

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<ReadingListResBean>() {
            @Override
            public void successCallBack(ReadingListResBean readingListResBean) {
                HLog.d(TAG, "研读列表成功: " + readingListResBean + " listener: " + listener);

                if (listener != null) {
                    // A null bean becomes failure code -1, the same code this class uses for parse
                    // errors.
                    if (readingListResBean == null) {
                        listener.onFailed(-1, "返回数据为空!");
                    } else {
                        HLog.d(TAG, "返回成功resBean： " + readingListResBean.toString());
                        if (readingListResBean.getCode() == 200) {
                            // On code 200, only the readingMsgDTOS list inside data is passed on.
                            listener.onSuccess(readingListResBean.getData().getReadingMsgDTOS());
                        } else {
                            listener.onFailed(readingListResBean.getCode(), readingListResBean.getMsg());
                        }
                    }
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                HLog.d(TAG, "研读列表失败code :" + i + "msg: " + s);
                if (listener != null) {
                    listener.onFailed(i, s);
                }
            }
        });
    }


    /**
     * Same method shape as the listeners in ReadingTeaModel, which adapts these callbacks to its
     * own.
     */
    public interface OnStartReadingListener {
        public void onStartSuccess(String readingId);

        public void onStartFailed(int code, String msg);
    }

    public interface OnStopReadingListener {
        public void onStopSuccess(String readingId);

        public void onStopFailed(int code, String msg);
    }

    public interface OnPauseOrResumeReadingListener {
        /**
         * operationType here carries the data value returned by the server in
         * pauseOrResumeReading.
         */
        public void onPauseOrResumeSuccess(String readingId, int operationType);

        public void onPauseOrResumeFailed(int code, String msg);
    }

    /**
     * success is false on both business and transport failures; msg then holds the reason and
     * stuIds is null.
     */
    public interface OnNoPartStuListener {
        void onResult(boolean success, String msg, List<Long> stuIds);
    }

    /**
     * onSuccess receives the list exactly as the bean holds it, with no null check on the list.
     */
    public interface OnGetAllInfoListener {
        void onSuccess(List<StuReadingBean> stuReadingBeanList);

        void onFailed(int code, String msg);
    }
}
