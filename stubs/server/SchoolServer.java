/*
 * Stand-in for the school server the app talks to: its business API (the paths the app calls),
 * the file server (uploads are kept in memory and served back at the URL the reply gives) and the
 * teacher-student message relay. Plain JDK HttpServer on 127.0.0.1; state in SchoolData, seeded
 * from seed.json beside this file.
 *
 * Start it alone:  mvn -q compile exec:java -Dexec.mainClass=server.SchoolServer [-Dexec.args=PORT]
 * (port 8090 by default, the app's default server address; the seed file can be named with
 * -Dxh.server.seed=PATH). Tests start it in-process with start(0) on a free port.
 *
 * Replies are JSON {"code":200,"msg":"ok","data":...}; an error has its code as the HTTP status
 * too. A POST with the header X-HTTP-Method-Override is taken as the method it names.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SchoolServer {

    public static final int DEFAULT_PORT = 8090;
    public static final String SEED_KEY = "xh.server.seed";
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final SchoolData data;
    private final Relay relay;
    private final Map<String, StoredFile> files = new ConcurrentHashMap<>();
    private final AtomicInteger nextFileId = new AtomicInteger(1);
    private final List<Route> routes = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        SchoolServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("School server stand-in at " + server.getUrl());
    }

    /** Starts on the port (0: a free one) with the seed named by -Dxh.server.seed or the default. */
    public static SchoolServer start(int port) throws IOException {
        return new SchoolServer(port, SchoolData.load(new File(System.getProperty(SEED_KEY, DEFAULT_SEED))));
    }

    private SchoolServer(int port, SchoolData data) throws IOException {
        this.data = data;
        this.relay = new Relay(data);
        addRoutes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private void addRoutes() {
        String teacher = "/api/v2/teachers/(\\d+)";
        route("GET", teacher + "/folders", r -> data.folderPage(r.id(1), r.intParam("page", 0), r.intParam("size", 20)));
        route("POST", teacher + "/folder", r -> data.createFolder(r.id(1), r.param("folderName")));
        route("POST", teacher + "/folders/([^/]+)/classrooms", r -> data.moveClassrooms(r.id(1), r.group(2), r.list("classroomIds")));
        route("GET", teacher + "/classrooms", r -> data.classroomPage(r.id(1), r.param("date"), r.param("folderId"),
                r.intParam("subjectId", -1), r.intParam("classType", -1), "1".equals(r.param("withFolders")),
                r.intParam("page", 0), r.intParam("size", 20)));
        route("GET", teacher + "/classrooms/([^/]+)", r -> data.classroomDetail(r.id(1), r.group(2)));
        route("PUT", teacher + "/classrooms/([^/]+)/school_mode", r -> data.setSchoolMode(r.id(1), r.group(2), r.member("schoolMode").getAsInt()));
        route("GET", teacher + "/filters", r -> data.filters(r.id(1)));
        route("POST", teacher + "/classrooms/copy", r -> data.copy(r.id(1), r.list("classroomIds"), r.list("folderIds")));
        route("POST", teacher + "/classrooms/archive", r -> data.archive(r.id(1), r.list("classroomIds"), r.list("folderIds")));
        route("DELETE", teacher + "/classrooms", r -> data.delete(r.id(1), r.list("classroomIds"), r.list("folderIds")));
        route("GET", "/api/v1/users/(\\d+)/authority", r -> data.authority(r.id(1)));
        route("PUT", "/api/v1/users/(\\d+)/authority", r -> data.setAuthority(r.id(1), r.member("type").getAsInt(), r.member("value").getAsInt()));
        route("PUT", teacher + "/nickname", r -> data.setNickName(r.id(1), r.member("nickName").getAsString()));
        route("POST", "/api/v1/users/(\\d+)/logs", r -> {
            List<String> urls = new ArrayList<>();
            for (JsonElement url : r.member("urls").getAsJsonArray()) {
                urls.add(url.getAsString());
            }
            return data.addLogs(r.id(1), urls);
        });
        route("GET", "/api/v1/users/(\\d+)/logs", r -> data.logs(r.id(1)));

        route("POST", "/(?:XH)?FileServer/file/upload/\\w+", this::upload);
        route("GET", "/files/(\\d+)/([^/]+)", this::download);
        route("GET", "/material/[\\w-]+\\.png", this::materialImage);

        route("GET", "/relay/poll", r -> relay.poll(Long.parseLong(r.param("userId")), r.param("classroomId"),
                "1".equals(r.param("join"))));
        route("POST", "/relay/send", r -> {
            JsonObject envelope = JsonParser.parseString(r.text()).getAsJsonObject();
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("delivered", relay.send(envelope.get("from").getAsLong(), envelope.get("to").getAsString(), envelope.get("message")));
            return result;
        });

        // sign tasks: the teacher's sign screen, the students' signs, likes, photos, the sign's chat
        String signTask = "/classrooms/([^/]+)/desktops/([^/]+)/tasks/([^/]+)";
        route("POST", "/api/v1/sign/users/(\\d+)/classrooms/([^/]+)/tasks/([^/]+)", r -> data.startSign(r.id(1), r.group(2), r.group(3)));
        route("GET", "/api/v2/teachers/(\\d+)" + signTask + "/photo_signs", r -> data.signDetail(r.id(1), r.group(2), r.group(4)));
        route("GET", "/api/v4/students/(\\d+)" + signTask + "/photo_signs", r -> data.signDetail(r.id(1), r.group(2), r.group(4)));
        route("PATCH", "/api/v5/sign/teacher/status", r -> data.finishSign(signString(signJson(r), "taskId")));
        route("PATCH", "/api/v4/teachers/(\\d+)" + signTask + "/photo_sign/silent/(on|off)", r -> data.setSilent(r.group(4), "on".equals(r.group(5))));
        route("PATCH", "/api/v1/sign/([^/]+)/music/(on|off)", r -> data.setMusic(r.group(1), "on".equals(r.group(2))));
        route("POST", "/api/v4/students/(\\d+)" + signTask + "/sign", r -> {
            JsonObject body = signJson(r);
            return data.studentSign(r.id(1), r.group(3), r.group(4), signString(body, "signUrl"), signString(body, "signThumbnailUrl"), this::push);
        });
        route("PATCH", "/api/v4/students/(\\d+)" + signTask + "/signlike", r -> {
            JsonObject body = signJson(r);
            return data.like(r.id(1), r.group(4), body.get("toUserId").getAsLong(), body.get("like").getAsInt() == 1, this::push);
        });
        route("PATCH", "/api/v4/photo_sign/tasks/([^/]+)/students/(\\d+)/pic/(show|hide)", r -> data.setShowPic(r.group(1), r.id(2), "show".equals(r.group(3)), this::push));
        route("POST", "/api/v4/(?:teachers|students)/(\\d+)/photo_sign/group/message/send", r -> {
            JsonObject body = signJson(r);
            return data.sendChat(r.id(1), signString(body, "sessionId"), body.get("type").getAsInt(), signString(body, "nickname"),
                    signString(body, "content"), this::push);
        });
        route("GET", "/api/v4/group/message/latest", r -> data.latestChat(r.param("sessionId"), r.intParam("msgSize", 20)));
        route("GET", "/api/v4/group/message", r -> data.chatPage(r.param("sessionId"), Long.parseLong(r.param("msgIdBegin")),
                Boolean.parseBoolean(r.param("forward")), r.intParam("msgSize", 20)));
        route("POST", "/api/v4/tasks", r -> {
            JsonObject body = signJson(r);
            return data.createTask(body.get("userId").getAsLong(), signString(body, "classroomId"), signString(body, "desktopId"),
                    body.get("taskType").getAsInt(), body.has("signType") ? body.get("signType").getAsInt() : 0);
        });

        // the classroom screen: its desktops with their tasks, its classes with their students, the tool menu
        route("GET", teacher + "/classrooms/([^/]+)/desktops", r -> data.desktops(r.id(1), r.group(2)));
        route("GET", teacher + "/classrooms/([^/]+)/classes", r -> data.classroomClasses(r.id(1), r.group(2)));
        route("GET", teacher + "/tools", r -> data.tools(r.id(1)));

        // sign tasks, the student's side: the sign screen's task with the student's own sign
        route("GET", "/api/v4/classrooms/([^/]+)/desktops/([^/]+)/tasks/([^/]+)/signTask",
                r -> data.studentSignState(Long.parseLong(r.param("userId")), r.group(1), r.group(3)));
        // the classroom as its student sees it (asked by the student client when the teacher's sign names it)
        route("GET", "/api/v2/students/(\\d+)/classrooms/([^/]+)", r -> data.studentClassroom(r.id(1), r.group(2)));

        // uploads and downloads: screenshots linked to what they were taken for, note reports,
        // question answers with the teacher's replies, courseware (served zipped from the file store)
        route("PUT", "/api/v1/quick_write/tasks/([^/]+)/screenshots/([^/]+)",
                r -> data.linkScreenshot(r.group(2), SchoolData.SCREENSHOT_QUICK_WRITE, r.group(1), heldUrl(r.member("imgUrl").getAsString())));
        route("PUT", "/api/v1/quick_answer/screenshots/([^/]+)", r -> data.linkScreenshot(r.group(1), 0, null, heldUrl(r.member("imgUrl").getAsString())));
        route("PUT", "/api/v1/quick_choice/screenshots/([^/]+)", r -> data.linkScreenshot(r.group(1), 2, null, heldUrl(r.member("imgUrl").getAsString())));
        route("POST", "/api/v1/screenshots/relation", r -> {
            List<JsonObject> screenshots = new ArrayList<>();
            for (JsonElement item : r.member("screenshots").getAsJsonArray()) {
                heldUrl(item.getAsJsonObject().get("imgUrl").getAsString());
                screenshots.add(item.getAsJsonObject());
            }
            return data.linkScreenshots(screenshots);
        });
        route("POST", "/api/v1/teachers/(\\d+)/notes/tasks/([^/]+)", r -> data.reportNotes(r.id(1), null, r.group(2), heldNotes(r)));
        route("POST", "/api/v1/teachers/(\\d+)/favorites/([^/]+)/notes/tasks/([^/]+)", r -> data.reportNotes(r.id(1), r.group(2), r.group(3), heldNotes(r)));
        route("GET", "/api/v3/teachers/(\\d+)/classrooms/([^/]+)/desktops/([^/]+)/question/tasks/([^/]+)/answers/detail/students/(\\d+)",
                r -> data.answerDetail(r.id(1), r.group(2), r.group(3), r.group(4), r.id(5)));
        route("GET", "/api/v1/question/getResult", r -> data.questionResult(r.param("taskId"), r.param("desktopId")));
        route("POST", "/api/v3/teachers/(\\d+)/question/tasks/([^/]+)/reply", r -> data.reply(r.id(1), r.group(2), signJson(r)));
        route("GET", "/api/v1/resources/([^/]+)", r -> resource(r, data.resource(r.group(1))));
        // the prepared files: an image task's detail; a prepared task sent to the class desktop
        route("GET", "/api/v1/tea/classroom/taskDetail", r -> data.prepareTaskDetail(r.param("taskId")));
        route("POST", "/api/v4/teachers/(\\d+)/desktops/([^/]+)/tasks/([^/]+)/send", r -> data.sendPrepareTask(r.id(1), r.group(2), r.group(3)));

        // class records (the teacher scores, corrects and publishes answers) and the students'
        // class evaluations; a correction's or handwritten answer's URL must name a held file
        String recordDesktop = "/classrooms/([^/]+)/desktops/([^/]+)";
        route("POST", "/api/v4/teachers/(\\d+)" + recordDesktop + "/tasks/([^/]+)/class_records/([^/]+)", r -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement item : JsonParser.parseString(r.text()).getAsJsonArray()) {
                JsonObject bean = item.getAsJsonObject();
                if (signString(bean, "teaRevisionUrl") != null) {
                    heldUrl(signString(bean, "teaRevisionUrl"));
                }
                items.add(bean);
            }
            return data.saveClassRecord(r.id(1), r.group(2), r.group(3), r.group(4), r.group(5), items);
        });
        route("POST", "/api/v4" + recordDesktop + "/class_record/publish_all",
                r -> data.publishClassRecord(r.group(1), r.group(2), r.param("classrecordId"), null, r.intParam("optType", 0)));
        route("POST", "/api/v4" + recordDesktop + "/class_record/publish_event",
                r -> data.publishClassRecord(r.group(1), r.group(2), r.param("eventId"), Long.parseLong(r.param("stuId")), r.intParam("optType", 0)));
        route("GET", "/api/v4/teachers/(\\d+)/classroom/([^/]+)/desktops/([^/]+)/tasks/([^/]+)/class_record/overview",
                r -> data.classRecordOverview(r.id(1), r.group(2), r.group(3), r.group(4)));
        route("GET", "/api/v1" + recordDesktop + "/classroom_evaluate_auth", r -> data.evaluationAuth(r.group(1), r.group(2)));
        String evaluate = "/api/v1/stu/(\\d+)" + recordDesktop + "/tasks/([^/]+)/classroom_evaluate";
        route("GET", evaluate, r -> data.studentEvaluation(r.id(1), r.group(2), r.group(3), r.group(4)));
        route("POST", evaluate, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement item : r.member("list").getAsJsonArray()) {
                JsonObject answer = item.getAsJsonObject();
                if (answer.get("type").getAsInt() == 2) {
                    heldUrl(signString(answer, "content"));
                }
                list.add(answer);
            }
            return data.submitEvaluation(r.id(1), r.group(2), r.group(3), r.group(4), list);
        });

        // the course maker centre: courses created and edited from its dialog, the course check
        route("POST", teacher + "/classroom", r -> data.saveCourse(r.id(1), null, r.text()));
        route("POST", teacher + "/classrooms/([^/]+)", r -> data.saveCourse(r.id(1), r.group(2), r.text()));
        String courseCheck = "/api/v1/tea/classroom/([^/]+)/";
        route("POST", courseCheck + "checkClassroom", r -> data.checkCourse(r.group(1)));
        route("GET", courseCheck + "checkClassroomInfo", r -> data.courseCheckInfo(r.group(1)));
        route("GET", courseCheck + "checkClassroomStatus", r -> data.courseCheckStatus(r.group(1)));
        String taskSetting = "/api/v1/maker/teachers/(\\d+)/classrooms/([^/]+)/desktop/([^/]+)/task/([^/]+)";
        route("PUT", taskSetting, r -> data.saveTaskSetting(r.id(1), r.group(2), r.group(4), r.text()));
        route("GET", taskSetting, r -> data.taskSetting(r.id(1), r.group(2), r.group(4)));

        // dots of micro lessons: the list, a new dot, a changed or deleted one, a replace
        String dots = "/api/v1/teachers/(\\d+)/classrooms/([^/]+)/desktops/([^/]+)/tasks/([^/]+)/cwp_mark_points";
        route("GET", dots, r -> data.dotList(r.id(1), r.group(4), r.intParam("mediaTime", 0)));
        route("POST", dots, r -> data.addDot(r.id(1), r.group(4), signJson(r)));
        route("PUT", dots + "/([^/]+)", r -> data.updateDot(r.id(1), r.group(4), r.group(5), signJson(r)));
        route("DELETE", dots + "/([^/]+)", r -> data.deleteDot(r.id(1), r.group(4), r.group(5)));
        route("POST", dots + "_list", r -> data.replaceDots(r.id(1), r.group(4), signJson(r)));

        // study material: a student's difficulty rating of the material the teacher opened, under
        // the read feedback the teacher asked for when opening it
        String readFeedback = "/api/v1/stu/(\\d+)/read_feedbacks/([^/]+)";
        route("POST", readFeedback, r -> data.rateMaterial(r.id(1), r.group(2), r.member("level").getAsInt()));
        route("GET", readFeedback, r -> data.materialRating(r.id(1), r.group(2)));
        route("POST", "/api/v1/teachers/(\\d+)/classroom/([^/]+)/read_feedbacks", r -> data.readFeedback(r.id(1), r.group(2),
                r.member("taskId").getAsString()));

        // cloud voice recording of a classroom's voice channel: acquire a resource, start, stop
        String voiceRecord = "/v1/apps/([^/]+)/cloud_recording/";
        route("POST", voiceRecord + "acquire", r -> data.acquireVoiceRecord(r.group(1), r.member("cname").getAsString(),
                r.member("authorization").getAsString()));
        route("POST", voiceRecord + "resourceid/([^/]+)/mode/mix/start", r -> data.startVoiceRecord(r.group(2),
                r.member("cname").getAsString()));
        route("POST", voiceRecord + "resourceid/([^/]+)/sid/([^/]+)/mode/mix/stop", r -> data.stopVoiceRecord(r.group(2), r.group(3)));

        // the maker centre's desktop: the micro lesson course (seed makerDesk), a task's micro
        // lesson replaced by another, the page of the micro lessons to download
        data.addMakerDesk();
        route("POST", "/api/v1/teachers/(\\d+)/classrooms/([^/]+)/desktops/([^/]+)/tasks/([^/]+)/replace_cwp",
                r -> data.replaceMicroLesson(r.id(1), r.group(2), r.group(4), signJson(r)));
        route("GET", "/web/cwp_resources", r -> new WebPage(data.microLessonPage()));
        // trial courses of the maker centre: the teacher's classes with their students, the time
        // check of the time picker, publishing a trial course and the ones published for a teacher
        route("GET", "/api/v2/teachers/(\\d+)/classes", r -> data.teacherClasses(r.id(1)));
        // (a classroom being created has no classroomId yet)
        route("POST", "/api/v2/teachers/(\\d+)/classroom/timeCheck", r -> data.checkClassTime(r.id(1),
                r.member("beginTime").getAsLong(), r.member("endTime").getAsLong(),
                JsonParser.parseString(r.text()).getAsJsonObject().has("classroomId") ? r.member("classroomId").getAsString() : null));
        route("POST", "/api/v1/publish/testCourse", r -> data.publishTestCourse(r.text()));
        route("GET", "/api/v1/publish/testCourse", r -> data.testCourses(Long.parseLong(r.param("targetUserId"))));
        // readings: the teacher starts, pauses or resumes (operationType 2/1) and closes one on a
        // desktop, asks for the levels submitted and the students who have not submitted; a
        // student submits a level and reads it back
        String teaReading = "/teachers/(\\d+)/classroom/([^/]+)/desktops/([^/]+)/readings";
        route("POST", "/api/v1" + teaReading, r -> data.startReading(r.id(1), r.group(2), r.group(3)));
        route("DELETE", "/api/v1" + teaReading + "/([^/]+)", r -> data.closeReading(r.id(1), r.group(2), r.group(3), r.group(4)));
        route("PATCH", "/api/v1" + teaReading + "/([^/]+)", r -> data.pauseOrResumeReading(r.id(1), r.group(2), r.group(3), r.group(4),
                r.intParam("operationType", 0)));
        route("GET", "/api/v4" + teaReading + "/([^/]+)/not_submitted_names", r -> data.notSubmitted(r.id(1), r.group(2), r.group(3), r.group(4)));
        route("GET", "/api/v4" + teaReading + "/([^/]+)", r -> data.readingList(r.id(1), r.group(2), r.group(3), r.group(4)));
        String stuReading = "/api/v1/students/(\\d+)/classroom/([^/]+)/desktops/([^/]+)/readings/([^/]+)";
        route("POST", stuReading, r -> data.submitReading(r.id(1), r.group(2), r.group(3), r.group(4), r.member("level").getAsInt(),
                r.member("time").getAsLong(), r.member("studentName").getAsString()));
        route("GET", stuReading, r -> data.studentReading(r.id(1), r.group(2), r.group(3), r.group(4)));

        // response messages: the teacher's templates of the texts shown after an action
        route("GET", "/api/v1/teachers/(\\d+)/response_messages/templates", r -> data.responseMessageTemplates(r.id(1)));
        // micro courses of a task, in their order: the list, a new one (its uploaded cwp file, the
        // picture of its last screen if any, its length in ms), the new order (all ids), a deletion
        final Map<String, List<JsonObject>> microCourses = new LinkedHashMap<>();
        final AtomicInteger nextMicroCourseId = new AtomicInteger(1);
        String microCourse = "/api/v1/teachers/(\\d+)/classrooms/([^/]+)/desktops/([^/]+)/tasks/([^/]+)/micro_courses";
        route("GET", microCourse, r -> {
            synchronized (microCourses) {
                return new ArrayList<>(microCourses.getOrDefault(r.group(4), new ArrayList<>()));
            }
        });
        route("POST", microCourse, r -> {
            JsonObject body = JsonParser.parseString(r.text()).getAsJsonObject();
            JsonObject course = new JsonObject();
            course.addProperty("id", "mc" + nextMicroCourseId.getAndIncrement());
            course.addProperty("url", heldUrl(r.member("url").getAsString()));
            JsonElement thumbnail = body.get("thumbnail");
            course.addProperty("thumbnail", thumbnail == null || thumbnail.isJsonNull() ? null : heldUrl(thumbnail.getAsString()));
            course.addProperty("duration", r.member("duration").getAsLong());
            synchronized (microCourses) {
                microCourses.computeIfAbsent(r.group(4), task -> new ArrayList<>()).add(course);
            }
            return course;
        });
        route("PUT", microCourse + "/order", r -> {
            List<String> ids = new ArrayList<>();
            for (JsonElement id : r.member("ids").getAsJsonArray()) {
                ids.add(id.getAsString());
            }
            synchronized (microCourses) {
                List<JsonObject> courses = microCourses.getOrDefault(r.group(4), new ArrayList<>());
                List<JsonObject> ordered = new ArrayList<>();
                for (String id : ids) {
                    for (JsonObject course : courses) {
                        if (id.equals(course.get("id").getAsString()) && !ordered.contains(course)) {
                            ordered.add(course);
                        }
                    }
                }
                if (ordered.size() != courses.size() || ids.size() != courses.size()) {
                    throw new SchoolData.ApiError(400, "the order must name each micro course once");
                }
                microCourses.put(r.group(4), ordered);
                return new ArrayList<>(ordered);
            }
        });
        route("DELETE", microCourse + "/([^/]+)", r -> {
            synchronized (microCourses) {
                List<JsonObject> courses = microCourses.getOrDefault(r.group(4), new ArrayList<>());
                if (!courses.removeIf(course -> r.group(5).equals(course.get("id").getAsString()))) {
                    throw new SchoolData.ApiError(404, "no micro course " + r.group(5));
                }
                return null;
            }
        });
    }

    /** The URL, when it names a file the store holds; 400 otherwise. */
    private String heldUrl(String url) {
        Matcher m = Pattern.compile("/files/(\\d+)/([^/?]+)$").matcher(url == null ? "" : url);
        try {
            StoredFile file = m.find() ? files.get(m.group(1)) : null;
            if (file == null || !file.name.equals(URLDecoder.decode(m.group(2), "UTF-8"))) {
                throw new SchoolData.ApiError(400, "no such file: " + url);
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return url;
    }

    /** The reported notes [{"name":..., "url":...}] as name -> URL, each URL a held file. */
    private Map<String, String> heldNotes(Request r) {
        Map<String, String> notes = new LinkedHashMap<>();
        for (JsonElement item : r.member("notes").getAsJsonArray()) {
            JsonObject note = item.getAsJsonObject();
            notes.put(note.get("name").getAsString(), heldUrl(note.get("url").getAsString()));
        }
        return notes;
    }

    /** sourceId -> id of its zip (or plain file) in the file store */
    private final Map<String, String> resourceFiles = new ConcurrentHashMap<>();

    /**
     * A resource and the URL of its files, zipped into the file store on first demand (a plain
     * resource's one file as it is).
     */
    private synchronized Object resource(Request r, SchoolData.Resource resource) throws IOException {
        String fileName = resource.plain ? resource.files.keySet().iterator().next() : resource.sourceId + ".zip";
        String id = resourceFiles.get(resource.sourceId);
        if (id == null) {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
                for (Map.Entry<String, String> file : resource.files.entrySet()) {
                    out.putNextEntry(new java.util.zip.ZipEntry(file.getKey()));
                    out.write(file.getValue().getBytes(StandardCharsets.UTF_8));
                    out.closeEntry();
                }
            }
            id = String.valueOf(nextFileId.getAndIncrement());
            files.put(id, new StoredFile(fileName, resource.plain
                    ? resource.files.get(fileName).getBytes(StandardCharsets.UTF_8) : zip.toByteArray()));
            resourceFiles.put(resource.sourceId, id);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("sourceId", resource.sourceId);
        result.put("name", resource.name);
        result.put("type", resource.type);
        result.put("size", files.get(id).bytes.length);
        result.put("url", "http://" + r.header("Host") + "/files/" + id + "/" + fileName);
        return result;
    }

    // ---------------------------------------------------------------- sign tasks

    /** Sends a relay message from the server: type, data as JSON text. */
    private void push(Collection<Long> to, int type, Object payload) {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.addProperty("data", gson.toJson(payload));
        message.addProperty("messageCreate", "online");
        StringBuilder ids = new StringBuilder();
        for (Long id : to) {
            ids.append(ids.length() == 0 ? "" : ",").append(id);
        }
        if (ids.length() > 0) {
            relay.send(0, ids.toString(), message);
        }
    }

    private static JsonObject signJson(Request r) {
        JsonElement body = JsonParser.parseString(r.text());
        if (!body.isJsonObject()) {
            throw new SchoolData.ApiError(400, "no JSON body");
        }
        return body.getAsJsonObject();
    }

    private static String signString(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    // ---------------------------------------------------------------- files

    private static class StoredFile {
        final String name;
        final byte[] bytes;

        StoredFile(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    /** Keeps the "file" part of a multipart upload; data.url is where it is served. */
    private Object upload(Request r) throws UnsupportedEncodingException {
        String type = r.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            throw new SchoolData.ApiError(400, "not multipart");
        }
        byte[] boundary = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.body;
        for (int start = indexOf(body, boundary, 0); start >= 0; ) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, boundary, start + boundary.length);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (head.contains("name=\"file\"") && name.find()) {
                String fileName = name.group(1).isEmpty() ? "file" : name.group(1);
                String id = String.valueOf(nextFileId.getAndIncrement());
                files.put(id, new StoredFile(fileName, Arrays.copyOfRange(body, headEnd + 4, next - 2)));
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("url", "http://" + r.header("Host") + "/files/" + id + "/" + URLEncoder.encode(fileName, "UTF-8").replace("+", "%20"));
                return result;
            }
            start = next;
        }
        throw new SchoolData.ApiError(400, "no file part");
    }

    private Object download(Request r) throws UnsupportedEncodingException {
        StoredFile file = files.get(r.group(1));
        if (file == null || !file.name.equals(URLDecoder.decode(r.group(2), "UTF-8"))) {
            throw new SchoolData.ApiError(404, "no file " + r.path);
        }
        return file.bytes;
    }

    /**
     * The seed's material image at this path (its URL on the upload host): a plain placeholder PNG
     * of one colour in material/ beside the seed, each page its own, so that the pages can be told apart.
     */
    private Object materialImage(Request r) throws IOException {
        File image = new File(new File(System.getProperty(SEED_KEY, DEFAULT_SEED)).getAbsoluteFile().getParentFile(), r.path);
        if (!image.isFile()) {
            throw new SchoolData.ApiError(404, "no material image " + r.path);
        }
        return java.nio.file.Files.readAllBytes(image.toPath());
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A reply sent as an HTML page. */
    private static class WebPage {
        final String html;

        WebPage(String html) {
            this.html = html;
        }
    }

    // ---------------------------------------------------------------- routing

    private interface Handler {
        Object handle(Request request) throws Exception;
    }

    private static class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.handler = handler;
        }
    }

    private void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    private static class Request {
        final HttpExchange exchange;
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final byte[] body;
        Matcher matcher;

        Request(HttpExchange exchange, byte[] body) throws UnsupportedEncodingException {
            this.exchange = exchange;
            String p = exchange.getRequestURI().getRawPath();
            this.path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            this.body = body;
        }

        String group(int i) {
            return matcher.group(i);
        }

        long id(int i) {
            return Long.parseLong(group(i));
        }

        /** A query parameter, null when absent or empty. */
        String param(String name) {
            String value = query.get(name);
            return value == null || value.isEmpty() ? null : value;
        }

        int intParam(String name, int defaultValue) {
            String value = param(name);
            return value == null ? defaultValue : Integer.parseInt(value);
        }

        /** A comma-separated query parameter. */
        List<String> list(String name) {
            String value = param(name);
            List<String> items = new ArrayList<>();
            for (String item : value == null ? new String[0] : value.split(",")) {
                if (!item.trim().isEmpty()) {
                    items.add(item.trim());
                }
            }
            return items;
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** A member of the JSON body; 400 when the body has none. */
        JsonElement member(String name) {
            JsonElement json = body.length == 0 ? null : JsonParser.parseString(text());
            JsonElement value = json != null && json.isJsonObject() ? json.getAsJsonObject().get(name) : null;
            if (value == null || value.isJsonNull()) {
                throw new SchoolData.ApiError(400, "no " + name);
            }
            return value;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange, readAll(exchange.getRequestBody()));
            String override = request.header("X-HTTP-Method-Override");
            String method = override != null && "POST".equals(exchange.getRequestMethod()) ? override : exchange.getRequestMethod();
            Object result = null;
            boolean found = false;
            for (Route route : routes) {
                Matcher matcher = route.path.matcher(request.path);
                if (route.method.equals(method) && matcher.matches()) {
                    request.matcher = matcher;
                    result = route.handler.handle(request);
                    found = true;
                    break;
                }
            }
            if (!found) {
                throw new SchoolData.ApiError(404, "no path " + method + " " + request.path);
            }
            if (result instanceof byte[]) {
                send(exchange, 200, "application/octet-stream", (byte[]) result);
            } else if (result instanceof WebPage) {
                send(exchange, 200, "text/html; charset=utf-8", ((WebPage) result).html.getBytes(StandardCharsets.UTF_8));
            } else {
                sendJson(exchange, 200, "ok", result);
            }
        } catch (SchoolData.ApiError e) {
            sendJson(exchange, e.status, e.getMessage(), null);
        } catch (NumberFormatException | DateTimeException e) {
            sendJson(exchange, 400, "bad parameter: " + e.getMessage(), null);
        } catch (Exception e) {
            sendJson(exchange, 500, String.valueOf(e), null);
        } finally {
            exchange.close();
        }
    }

    private void sendJson(HttpExchange exchange, int code, String msg, Object data) throws IOException {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data instanceof JsonElement ? data : gson.toJsonTree(data));
        send(exchange, code, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
