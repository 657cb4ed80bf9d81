/*
 * Stand-in for the school server's data: what the server keeps (school, users, classes, folders,
 * classrooms with their desktops and tasks, authorities), held in memory and seeded from
 * seed.json beside this file. Every answer is computed from the current state.
 */
package server;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SchoolData {

    /** A reply other than success: HTTP status and message. */
    public static class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    static class User {
        long userId;
        String nickName;
        String name;
        /** A teacher's subjects. */
        List<Integer> subjectIds = new ArrayList<>();
    }

    static class SchoolClass {
        long classId;
        String className;
        long teacherId;
        List<Long> studentIds = new ArrayList<>();
    }

    static class Subject {
        int subjectId;
        String subjectName;
    }

    static class ClassType {
        int type;
        String name;
    }

    static class Task {
        String taskId;
        String taskName;
        int itemType;
        /** The text of a task that has one (a text task's question). */
        String content;
        /** 1 once a prepared task was sent to its classroom's class desktop. */
        int sentMark;
    }

    static class Desktop {
        String desktopId;
        String desktopName;
        /** The classroom's prepare desktop (tasks made ready before the lesson); else a class desktop. */
        boolean prepare;
        List<Task> tasks = new ArrayList<>();
    }

    static class Folder {
        String folderId;
        String folderName;
        long teacherId;
    }

    static class Classroom {
        String classroomId;
        String classroomName;
        long teacherId;
        int subjectId;
        int classType;
        List<Long> classIds = new ArrayList<>();
        String folderId;
        /** In the seed: the start as days from today, clock time and length. */
        int day;
        String clock;
        int minutes;
        long startTime;
        long endTime;
        boolean archived;
        /** The course's dot style (its pointMode): 1 the new one, 0 the old. */
        int pointMode;
        /** How the class runs: a formal class turned one-to-one, or into a class with assisting teachers; an automatic class. */
        boolean formalToOne;
        boolean formalToClass;
        boolean autoClass;
        /** The teaching mode the maker desktop's menu sets: 1 the school mode, 0 not. */
        int schoolMode;
        List<Desktop> desktops = new ArrayList<>();
    }

    static class Seed {
        /** Question tasks and courseware (uploads block at the end). */
        UploadSeed uploads = new UploadSeed();
        List<User> teachers = new ArrayList<>();
        List<User> students = new ArrayList<>();
        List<Subject> subjects = new ArrayList<>();
        List<ClassType> classTypes = new ArrayList<>();
        List<SchoolClass> classes = new ArrayList<>();
        List<Folder> folders = new ArrayList<>();
        List<Classroom> classrooms = new ArrayList<>();
        /** user id -> authority type -> value */
        Map<String, Map<String, Integer>> authority = new LinkedHashMap<>();
        /** The sign tasks (sign block below). */
        List<Sign> signs = new ArrayList<>();
        /** The rows of the classroom's tool menu (classroom block below). */
        List<Tool> tools = new ArrayList<>();
        /** The prepared files (prepare block at the end). */
        PrepareSeed prepare = new PrepareSeed();
        /** Class records and class evaluations (records block at the end). */
        RecordSeed records = new RecordSeed();
        /** The course maker centre's teachers and courses (maker block below). */
        MakerSeed maker = new MakerSeed();
        /** The micro lessons' dots (dots block at the end). */
        DotSeed dots = new DotSeed();
        /** The maker centre's micro lesson course (maker desktop block at the end). */
        MakerDeskSeed makerDesk = new MakerDeskSeed();
        /** The maker teacher's classes for trial courses (trial course block at the end). */
        TrialSeed trial = new TrialSeed();
        /** The response message templates (response block at the end). */
        List<ResponseTemplate> responseMessages = new ArrayList<>();
    }

    static final String DEFAULT_FOLDER_NAME = "新建文件夹";

    private final Seed s;
    /** user id -> the URLs of the log files the user reported */
    private final Map<Long, List<String>> logs = new LinkedHashMap<>();
    /** Ids of new folders, classrooms, desktops and tasks: a prefix and this counter. */
    private int nextId = 1000;

    SchoolData(Seed seed) {
        this.s = seed;
        s.teachers.addAll(s.maker.teachers);
        s.classrooms.addAll(s.maker.classrooms);
        for (Classroom classroom : s.classrooms) {
            LocalDate date = LocalDate.now().plusDays(classroom.day);
            classroom.startTime = date.atTime(LocalTime.parse(classroom.clock)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            classroom.endTime = classroom.startTime + classroom.minutes * 60_000L;
        }
    }

    static SchoolData load(File seedFile) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(seedFile.toPath()), StandardCharsets.UTF_8)) {
            return new SchoolData(new Gson().fromJson(reader, Seed.class));
        }
    }

    // ---------------------------------------------------------------- folders

    /**
     * Pages count from 0; totalPage is the index of the last page, as the app compares the page
     * it asked for with it to tell whether more follow. Newest folder first.
     */
    synchronized Map<String, Object> folderPage(long teacherId, int page, int size) {
        teacher(teacherId);
        List<Object> items = new ArrayList<>();
        List<Folder> folders = foldersOf(teacherId);
        for (int i = folders.size() - 1; i >= 0; i--) {
            items.add(folderItem(folders.get(i)));
        }
        Map<String, Object> pageBean = page(items, page, size);
        pageBean.put("lastDefaultFolderName", nextDefaultFolderName(teacherId));
        return pageBean;
    }

    synchronized Map<String, Object> createFolder(long teacherId, String folderName) {
        teacher(teacherId);
        if (folderName == null || folderName.trim().isEmpty()) {
            throw new ApiError(400, "folderName is empty");
        }
        Folder folder = new Folder();
        folder.folderId = "f" + newId();
        folder.folderName = folderName;
        folder.teacherId = teacherId;
        s.folders.add(folder);
        return folderItem(folder);
    }

    synchronized Object moveClassrooms(long teacherId, String folderId, List<String> classroomIds) {
        teacher(teacherId);
        Folder folder = folder(teacherId, folderId);
        for (String id : classroomIds) {
            classroom(teacherId, id).folderId = folder.folderId;
        }
        return null;
    }

    /** The first default name ("新建文件夹1", "新建文件夹2"...) no folder of the teacher has. */
    private String nextDefaultFolderName(long teacherId) {
        Set<String> names = new HashSet<>();
        for (Folder folder : foldersOf(teacherId)) {
            names.add(folder.folderName);
        }
        int n = 1;
        while (names.contains(DEFAULT_FOLDER_NAME + n)) {
            n++;
        }
        return DEFAULT_FOLDER_NAME + n;
    }

    private Map<String, Object> folderItem(Folder folder) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("itemType", 2);
        item.put("folderId", folder.folderId);
        item.put("folderName", folder.folderName);
        int count = 0;
        for (Classroom classroom : s.classrooms) {
            if (!classroom.archived && folder.folderId.equals(classroom.folderId)) {
                count++;
            }
        }
        item.put("classroomNum", count);
        item.put("classroomConsumeStatus", folderConsumeStatus(folder.folderId));
        return item;
    }

    /** 1 when the folder holds a classroom of today, else 0. */
    private int folderConsumeStatus(String folderId) {
        for (Classroom classroom : inFolder(folderId)) {
            if (isToday(classroom)) {
                return 1;
            }
        }
        return 0;
    }

    private static boolean isToday(Classroom classroom) {
        return LocalDate.now().equals(java.time.Instant.ofEpochMilli(classroom.startTime).atZone(ZoneId.systemDefault()).toLocalDate());
    }

    // ---------------------------------------------------------------- classrooms

    /**
     * The teacher's classrooms, archived ones left out: those on the given day (yyyy-MM-dd, any
     * folder, earliest first), else those in the given folder, else those in no folder; newest
     * first. subjectId and classType narrow the list (-1 or absent: any). withFolders (the whole
     * list: no day, no folder) puts the teacher's folders, newest first, before those classrooms
     * in the same pages. A folder's list tells the folder's classroomConsumeStatus.
     */
    synchronized Map<String, Object> classroomPage(long teacherId, String date, String folderId, int subjectId, int classType,
                                                   boolean withFolders, int page, int size) {
        teacher(teacherId);
        if (folderId != null) {
            folder(teacherId, folderId);
        }
        LocalDate day = date == null ? null : LocalDate.parse(date);
        List<Classroom> found = new ArrayList<>();
        for (Classroom classroom : s.classrooms) {
            if (classroom.teacherId != teacherId || classroom.archived
                    || subjectId != -1 && classroom.subjectId != subjectId
                    || classType != -1 && classroom.classType != classType) {
                continue;
            }
            boolean listed = day != null
                    ? day.equals(java.time.Instant.ofEpochMilli(classroom.startTime).atZone(ZoneId.systemDefault()).toLocalDate())
                    : folderId != null ? folderId.equals(classroom.folderId) : classroom.folderId == null;
            if (listed) {
                found.add(classroom);
            }
        }
        Comparator<Classroom> byStart = Comparator.comparingLong(c -> c.startTime);
        found.sort(day != null ? byStart : byStart.reversed());
        List<Object> items = new ArrayList<>();
        if (withFolders && day == null && folderId == null) {
            List<Folder> folders = foldersOf(teacherId);
            for (int i = folders.size() - 1; i >= 0; i--) {
                items.add(folderItem(folders.get(i)));
            }
        }
        long now = System.currentTimeMillis();
        for (Classroom classroom : found) {
            items.add(classroomItem(classroom, now));
        }
        Map<String, Object> pageBean = page(items, page, size);
        if (folderId != null) {
            pageBean.put("classroomConsumeStatus", folderConsumeStatus(folderId));
        }
        return pageBean;
    }

    /** The classroom as the lists show it, with its time status now. */
    synchronized Map<String, Object> classroomDetail(long teacherId, String classroomId) {
        teacher(teacherId);
        return classroomItem(classroom(teacherId, classroomId), System.currentTimeMillis());
    }

    /** Sets the classroom's teaching mode (0 or 1); returns the classroom as the lists show it. */
    synchronized Map<String, Object> setSchoolMode(long teacherId, String classroomId, int schoolMode) {
        if (schoolMode != 0 && schoolMode != 1) {
            throw new ApiError(400, "bad schoolMode " + schoolMode);
        }
        classroom(teacherId, classroomId).schoolMode = schoolMode;
        return classroomDetail(teacherId, classroomId);
    }

    /** The teacher's subjects (abilities), all subjects and the class types. */
    synchronized Map<String, Object> filters(long teacherId) {
        List<Integer> subjectIds = teacher(teacherId).subjectIds;
        List<Subject> abilities = new ArrayList<>();
        for (Subject subject : s.subjects) {
            if (subjectIds.contains(subject.subjectId)) {
                abilities.add(subject);
            }
        }
        Map<String, Object> filters = new LinkedHashMap<>();
        filters.put("abilities", abilities);
        filters.put("subjects", s.subjects);
        filters.put("classTypes", s.classTypes);
        return filters;
    }

    /**
     * Copies the classrooms, and the folders with their classrooms; a copy keeps the folder of its
     * original and gets new ids for itself, its desktops and tasks. Returns the copies.
     */
    synchronized List<Object> copy(long teacherId, List<String> classroomIds, List<String> folderIds) {
        teacher(teacherId);
        List<Classroom> originals = new ArrayList<>();
        for (String id : classroomIds) {
            originals.add(classroom(teacherId, id));
        }
        List<Object> copies = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (String id : folderIds) {
            Folder original = folder(teacherId, id);
            Folder folder = new Folder();
            folder.folderId = "f" + newId();
            folder.folderName = original.folderName + " 副本";
            folder.teacherId = teacherId;
            for (Classroom classroom : inFolder(original.folderId)) {
                copyClassroom(classroom, folder.folderId);
            }
            s.folders.add(folder);
            copies.add(folderItem(folder));
        }
        for (Classroom classroom : originals) {
            copies.add(classroomItem(copyClassroom(classroom, classroom.folderId), now));
        }
        return copies;
    }

    /** Archived classrooms (with the folders' ones) leave the lists; the folders are removed. */
    synchronized Map<String, Object> archive(long teacherId, List<String> classroomIds, List<String> folderIds) {
        return remove(teacherId, classroomIds, folderIds, false);
    }

    /** Deletes the classrooms, and the folders with their classrooms. */
    synchronized Map<String, Object> delete(long teacherId, List<String> classroomIds, List<String> folderIds) {
        return remove(teacherId, classroomIds, folderIds, true);
    }

    private Map<String, Object> remove(long teacherId, List<String> classroomIds, List<String> folderIds, boolean delete) {
        teacher(teacherId);
        Set<Classroom> classrooms = new HashSet<>();
        for (String id : classroomIds) {
            classrooms.add(classroom(teacherId, id));
        }
        List<Folder> folders = new ArrayList<>();
        for (String id : folderIds) {
            Folder folder = folder(teacherId, id);
            folders.add(folder);
            classrooms.addAll(inFolder(folder.folderId));
        }
        List<String> removedIds = new ArrayList<>();
        for (Classroom classroom : classrooms) {
            removedIds.add(classroom.classroomId);
            if (delete) {
                s.classrooms.remove(classroom);
            } else {
                classroom.archived = true;
            }
        }
        s.folders.removeAll(folders);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("classroomIds", removedIds);
        result.put("folderIds", folderIds);
        return result;
    }

    private Classroom copyClassroom(Classroom original, String folderId) {
        Gson gson = new Gson();
        Classroom copy = gson.fromJson(gson.toJson(original), Classroom.class);
        copy.classroomId = "cr" + newId();
        copy.classroomName = original.classroomName + " 副本";
        copy.folderId = folderId;
        for (Desktop desktop : copy.desktops) {
            desktop.desktopId = "d" + newId();
            for (Task task : desktop.tasks) {
                task.taskId = "tk" + newId();
            }
        }
        s.classrooms.add(copy);
        return copy;
    }

    /**
     * timeStatus: 0 before the start, 1 during the lesson, 2 after it; classroomConsumeStatus: 1 for
     * a classroom of today, else 0.
     */
    private Map<String, Object> classroomItem(Classroom classroom, long now) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("itemType", 1);
        item.put("classroomId", classroom.classroomId);
        item.put("classroomName", classroom.classroomName);
        item.put("folderId", classroom.folderId);
        for (Folder folder : s.folders) {
            if (folder.folderId.equals(classroom.folderId)) {
                item.put("folderName", folder.folderName);
            }
        }
        item.put("subjectId", classroom.subjectId);
        for (Subject subject : s.subjects) {
            if (subject.subjectId == classroom.subjectId) {
                item.put("subjectName", subject.subjectName);
            }
        }
        item.put("classType", classroom.classType);
        item.put("classIds", classroom.classIds);
        item.put("startTime", classroom.startTime);
        item.put("endTime", classroom.endTime);
        item.put("timeStatus", now < classroom.startTime ? 0 : now < classroom.endTime ? 1 : 2);
        item.put("classroomConsumeStatus", isToday(classroom) ? 1 : 0);
        item.put("currentSystemTime", now);
        item.put("checkClassroomStatus", courseCheckStatus(classroom.classroomId));
        item.put("schoolMode", classroom.schoolMode);
        return item;
    }

    // ---------------------------------------------------------------- users

    /** The user's authorities as [{type, value}]. */
    synchronized List<Object> authority(long userId) {
        user(userId);
        List<Object> result = new ArrayList<>();
        Map<String, Integer> values = s.authority.get(String.valueOf(userId));
        if (values != null) {
            for (Map.Entry<String, Integer> entry : values.entrySet()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("type", Integer.parseInt(entry.getKey()));
                item.put("value", entry.getValue());
                result.add(item);
            }
        }
        return result;
    }

    /** Sets one of the user's authorities; returns them all. */
    synchronized List<Object> setAuthority(long userId, int type, int value) {
        user(userId);
        s.authority.computeIfAbsent(String.valueOf(userId), k -> new LinkedHashMap<>()).put(String.valueOf(type), value);
        return authority(userId);
    }

    /** The teacher's nickname (not empty) as {userId, nickName}. */
    synchronized Map<String, Object> setNickName(long teacherId, String nickName) {
        teacher(teacherId);
        if (nickName == null || nickName.trim().isEmpty()) {
            throw new ApiError(400, "nickName is empty");
        }
        for (User teacher : s.teachers) {
            if (teacher.userId == teacherId) {
                teacher.nickName = nickName;
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("userId", teacherId);
        result.put("nickName", nickName);
        return result;
    }

    /** Keeps the URLs of log files the user uploaded; returns how many the user has reported. */
    synchronized Map<String, Object> addLogs(long userId, List<String> urls) {
        user(userId);
        List<String> userLogs = logs.computeIfAbsent(userId, k -> new ArrayList<>());
        userLogs.addAll(urls);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("count", userLogs.size());
        return result;
    }

    /** The URLs of the logs the user reported. */
    synchronized List<String> logs(long userId) {
        return new ArrayList<>(logs.getOrDefault(userId, new ArrayList<>()));
    }

    synchronized boolean isTeacher(long userId) {
        for (User teacher : s.teachers) {
            if (teacher.userId == userId) {
                return true;
            }
        }
        return false;
    }

    private User student(long userId) {
        for (User student : s.students) {
            if (student.userId == userId) {
                return student;
            }
        }
        return null;
    }

    /**
     * The students of the classroom's classes, or without a classroom those of the classes the
     * teacher teaches.
     */
    synchronized Set<Long> studentsOf(long teacherId, String classroomId) {
        Collection<Long> classIds = new HashSet<>();
        Classroom classroom = null;
        for (Classroom c : s.classrooms) {
            if (c.classroomId.equals(classroomId)) {
                classroom = c;
            }
        }
        if (classroom != null) {
            classIds.addAll(classroom.classIds);
        } else {
            for (SchoolClass schoolClass : s.classes) {
                if (schoolClass.teacherId == teacherId) {
                    classIds.add(schoolClass.classId);
                }
            }
        }
        Set<Long> students = new HashSet<>();
        for (SchoolClass schoolClass : s.classes) {
            if (classIds.contains(schoolClass.classId)) {
                students.addAll(schoolClass.studentIds);
            }
        }
        return students;
    }

    // ---------------------------------------------------------------- lookups

    private void user(long userId) {
        if (!isTeacher(userId) && student(userId) == null) {
            throw new ApiError(404, "no user " + userId);
        }
    }

    private User teacher(long teacherId) {
        for (User teacher : s.teachers) {
            if (teacher.userId == teacherId) {
                return teacher;
            }
        }
        throw new ApiError(404, "no teacher " + teacherId);
    }

    private Folder folder(long teacherId, String folderId) {
        for (Folder folder : s.folders) {
            if (folder.teacherId == teacherId && folder.folderId.equals(folderId)) {
                return folder;
            }
        }
        throw new ApiError(404, "no folder " + folderId);
    }

    private Classroom classroom(long teacherId, String classroomId) {
        for (Classroom classroom : s.classrooms) {
            if (classroom.teacherId == teacherId && !classroom.archived && classroom.classroomId.equals(classroomId)) {
                return classroom;
            }
        }
        throw new ApiError(404, "no classroom " + classroomId);
    }

    private List<Folder> foldersOf(long teacherId) {
        List<Folder> folders = new ArrayList<>();
        for (Folder folder : s.folders) {
            if (folder.teacherId == teacherId) {
                folders.add(folder);
            }
        }
        return folders;
    }

    private List<Classroom> inFolder(String folderId) {
        List<Classroom> classrooms = new ArrayList<>();
        for (Classroom classroom : s.classrooms) {
            if (!classroom.archived && folderId.equals(classroom.folderId)) {
                classrooms.add(classroom);
            }
        }
        return classrooms;
    }

    private static Map<String, Object> page(List<Object> items, int page, int size) {
        if (size <= 0 || page < 0) {
            throw new ApiError(400, "bad page " + page + " size " + size);
        }
        int from = Math.min(items.size(), page * size);
        Map<String, Object> pageBean = new LinkedHashMap<>();
        pageBean.put("page", new ArrayList<>(items.subList(from, Math.min(items.size(), from + size))));
        pageBean.put("totalPage", Math.max(0, (items.size() + size - 1) / size - 1));
        return pageBean;
    }

    private int newId() {
        return nextId++;
    }

    // ---------------------------------------------------------------- sign tasks

    /** Sends a relay message (type, data as JSON text) to users; given by the server. */
    interface Pusher {
        void push(Collection<Long> to, int type, Object data);
    }

    /** Message types the server sends about sign tasks. */
    static final int MSG_STU_SIGNED = 401;
    static final int MSG_SIGN_LIKE = 406;
    static final int MSG_CHAT_NEW = 410;
    static final int MSG_PIC_SHIELD = 411;
    /** The errors the app tells apart: the chat is silenced, the sign has ended. */
    static final int CODE_SILENT = 455;
    static final int CODE_SIGN_FINISHED = 456;
    static final int TASK_TYPE_SIGN = 13;
    static final String[] SIGN_TYPE_NAMES = {"", "上课点到", "中场休息", "课后反馈"};

    static class Sign {
        String taskId;
        String classroomId;
        String desktopId;
        /** 1 class-start roll call, 2 break, 3 after-class feedback. */
        int signType = 1;
        boolean camera;
        int minutes = 10;
        String greeting = "同学们好";
        /** Class id -> the desktop its students sign on, for a task given to several classes. */
        Map<String, String> classDesktops = new LinkedHashMap<>();
        boolean started;
        boolean finished;
        boolean musicOpen = true;
        boolean silent;
        long startTime;
        long finishTime;
        Map<Long, Signed> signed = new LinkedHashMap<>();
        List<ChatMessage> messages = new ArrayList<>();
    }

    static class Signed {
        long userId;
        String desktopId;
        String signUrl;
        String signThumbnailUrl;
        boolean showPic = true;
        Set<Long> likedBy = new HashSet<>();
    }

    static class ChatMessage {
        long msgId;
        String sessionId;
        int type;
        String fromId;
        String nickname;
        String extend;
        String content;
    }

    /** A teacher opens the sign: it starts (once) and runs minutes from now. */
    synchronized Object startSign(long teacherId, String classroomId, String taskId) {
        teacher(teacherId);
        Sign sign = sign(taskId);
        if (!sign.classroomId.equals(classroomId)) {
            throw new ApiError(404, "no task " + taskId + " in classroom " + classroomId);
        }
        if (!sign.started) {
            sign.started = true;
            sign.startTime = System.currentTimeMillis();
        }
        return null;
    }

    /** The sign with its roster as the user (teacher or student) sees it. */
    synchronized Map<String, Object> signDetail(long userId, String classroomId, String taskId) {
        Sign sign = sign(taskId);
        Classroom classroom = signClassroom(sign);
        if (!sign.classroomId.equals(classroomId) || !isTeacher(userId) && !studentsOf(classroom.teacherId, classroom.classroomId).contains(userId)) {
            throw new ApiError(404, "no task " + taskId + " for user " + userId + " in classroom " + classroomId);
        }
        long now = System.currentTimeMillis();
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("signType", sign.signType);
        detail.put("signTypeName", signTypeName(sign.signType));
        detail.put("isFinish", sign.finished ? 1 : 0);
        detail.put("isSilent", sign.silent ? 1 : 0);
        detail.put("isMusicOpen", sign.musicOpen ? 1 : 0);
        detail.put("isCamera", sign.camera);
        detail.put("classMode", classroom.classIds.size() > 1 ? 1 : 0);
        long late = sign.started && sign.signType == 1 ? (sign.startTime - classroom.startTime) / 1000 : 0;
        detail.put("teaStatus", late > 0 ? 3 : 1);
        detail.put("lateTime", Math.max(0, late));
        long end = (sign.started ? sign.startTime : now) + sign.minutes * 60_000L;
        detail.put("remainTime", sign.finished ? 0 : Math.max(0, end - now));
        detail.put("greeting", sign.greeting);
        detail.put("curGreeting", sign.greeting);
        List<Object> signedMembers = new ArrayList<>();
        List<Object> unSignMembers = new ArrayList<>();
        for (long studentId : sortedStudents(classroom)) {
            Signed signed = sign.signed.get(studentId);
            Map<String, Object> member = new LinkedHashMap<>();
            member.put("userId", studentId);
            member.put("userName", studentName(studentId));
            member.put("isSign", signed == null ? 0 : 1);
            if (signed == null) {
                unSignMembers.add(member);
            } else {
                member.put("signUrl", signed.signUrl);
                member.put("signThumbnailUrl", signed.signThumbnailUrl);
                member.put("showPic", signed.showPic);
                member.put("likedCount", signed.likedBy.size());
                member.put("currentUserLikedFlag", signed.likedBy.contains(userId) ? 1 : 0);
                signedMembers.add(member);
            }
        }
        detail.put("signedMembers", signedMembers);
        detail.put("unSignMembers", unSignMembers);
        List<Object> classes = new ArrayList<>();
        if (classroom.classIds.size() > 1) {
            for (SchoolClass schoolClass : s.classes) {
                if (!classroom.classIds.contains(schoolClass.classId)) {
                    continue;
                }
                int signedCount = 0;
                for (long studentId : schoolClass.studentIds) {
                    if (sign.signed.containsKey(studentId)) {
                        signedCount++;
                    }
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("classId", String.valueOf(schoolClass.classId));
                item.put("className", schoolClass.className);
                item.put("desktopId", classDesktop(sign, schoolClass.classId));
                item.put("signed", signedCount);
                item.put("all", schoolClass.studentIds.size());
                classes.add(item);
            }
        }
        detail.put("classes", classes);
        detail.put("simpleClassroomTeaDetail", lessonTimes(sign, classroom, now));
        return detail;
    }

    /** The teacher ends the sign; returns the lesson's times. */
    synchronized Map<String, Object> finishSign(String taskId) {
        Sign sign = runningSign(taskId);
        sign.finished = true;
        sign.finishTime = System.currentTimeMillis();
        return lessonTimes(sign, signClassroom(sign), sign.finishTime);
    }

    synchronized Object setSilent(String taskId, boolean silent) {
        runningSign(taskId).silent = silent;
        return null;
    }

    synchronized Object setMusic(String taskId, boolean open) {
        runningSign(taskId).musicOpen = open;
        return null;
    }

    /**
     * A student signs on a desktop (the class's own in a task of several classes); everyone of
     * the classroom hears it (401). Returns the student's rank, and whether a sign-out came before
     * the lesson's end (advance).
     */
    synchronized Map<String, Object> studentSign(long studentId, String desktopId, String taskId, String signUrl,
                                                 String signThumbnailUrl, Pusher pusher) {
        Sign sign = runningSign(taskId);
        Classroom classroom = signClassroom(sign);
        Set<Long> students = studentsOf(classroom.teacherId, classroom.classroomId);
        if (!students.contains(studentId)) {
            throw new ApiError(404, "no task " + taskId + " for student " + studentId);
        }
        if (!sign.started) {
            throw new ApiError(400, "the sign has not started");
        }
        if (!sign.signed.containsKey(studentId)) {
            Signed signed = new Signed();
            signed.userId = studentId;
            signed.desktopId = desktopId;
            signed.signUrl = signUrl;
            signed.signThumbnailUrl = signThumbnailUrl;
            sign.signed.put(studentId, signed);
            Map<String, Object> msg = new LinkedHashMap<>();
            msg.put("userId", studentId);
            msg.put("userName", studentName(studentId));
            msg.put("isSign", 1);
            msg.put("desktopId", desktopId);
            msg.put("signUrl", signUrl);
            msg.put("signThumbnailUrl", signThumbnailUrl);
            msg.put("showPic", true);
            msg.put("signedStuCnt", sign.signed.size());
            msg.put("classroomStuCnt", students.size());
            pusher.push(everyone(classroom), MSG_STU_SIGNED, msg);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("rankNum", new ArrayList<>(sign.signed.keySet()).indexOf(studentId) + 1);
        result.put("userName", studentName(studentId));
        result.put("advance", sign.signType == 3 && System.currentTimeMillis() < classroom.endTime);
        return result;
    }

    /** A like (or its taking back) of a student's sign; everyone hears the new count (406). */
    synchronized Object like(long userId, String taskId, long toUserId, boolean like, Pusher pusher) {
        Sign sign = runningSign(taskId);
        Signed signed = sign.signed.get(toUserId);
        if (signed == null) {
            throw new ApiError(404, "student " + toUserId + " has not signed");
        }
        if (like) {
            signed.likedBy.add(userId);
        } else {
            signed.likedBy.remove(userId);
        }
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("stuId", toUserId);
        msg.put("likedNewestCount", signed.likedBy.size());
        pusher.push(everyone(signClassroom(sign)), MSG_SIGN_LIKE, msg);
        return null;
    }

    /** The teacher hides a student's photo from the others or shows it again; the students hear it (411). */
    synchronized Object setShowPic(String taskId, long studentId, boolean show, Pusher pusher) {
        Sign sign = sign(taskId);
        Signed signed = sign.signed.get(studentId);
        if (signed == null) {
            throw new ApiError(404, "student " + studentId + " has not signed");
        }
        signed.showPic = show;
        Classroom classroom = signClassroom(sign);
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("taskId", taskId);
        msg.put("studentId", studentId);
        msg.put("showPic", show);
        pusher.push(studentsOf(classroom.teacherId, classroom.classroomId), MSG_PIC_SHIELD, msg);
        return null;
    }

    /**
     * A chat message of the sign (its session); everyone of the classroom, the sender too, gets
     * it (410). A student's message is refused while the chat is silenced.
     */
    synchronized Object sendChat(long userId, String sessionId, int type, String nickname, String content, Pusher pusher) {
        Sign sign = runningSign(sessionId);
        boolean teacher = isTeacher(userId);
        if (!teacher && sign.silent) {
            throw new ApiError(CODE_SILENT, "禁言中");
        }
        if (content == null || content.trim().isEmpty()) {
            throw new ApiError(400, "content is empty");
        }
        ChatMessage message = new ChatMessage();
        message.msgId = sign.messages.size() + 1;
        message.sessionId = sign.taskId;
        message.type = type;
        message.fromId = String.valueOf(userId);
        message.nickname = nickname;
        message.extend = teacher ? nickname : studentName(userId);
        message.content = content;
        sign.messages.add(message);
        pusher.push(everyone(signClassroom(sign)), MSG_CHAT_NEW, message);
        return null;
    }

    /** The newest size messages, oldest first. */
    synchronized List<ChatMessage> latestChat(String sessionId, int size) {
        List<ChatMessage> messages = sign(sessionId).messages;
        return new ArrayList<>(messages.subList(Math.max(0, messages.size() - size), messages.size()));
    }

    /** Up to size messages before msgIdBegin (forward) or after it, oldest first. */
    synchronized List<ChatMessage> chatPage(String sessionId, long msgIdBegin, boolean forward, int size) {
        List<ChatMessage> messages = sign(sessionId).messages;
        List<ChatMessage> page = new ArrayList<>();
        for (ChatMessage message : messages) {
            if (forward ? message.msgId < msgIdBegin : message.msgId > msgIdBegin) {
                page.add(message);
            }
        }
        return forward ? new ArrayList<>(page.subList(Math.max(0, page.size() - size), page.size()))
                : new ArrayList<>(page.subList(0, Math.min(size, page.size())));
    }

    /** A teacher creates a task on a desktop of its classroom; a sign task (13) gets its sign. */
    synchronized Map<String, Object> createTask(long teacherId, String classroomId, String desktopId, int taskType, int signType) {
        Classroom classroom = classroom(teacherId, classroomId);
        Desktop desktop = null;
        for (Desktop d : classroom.desktops) {
            if (d.desktopId.equals(desktopId)) {
                desktop = d;
            }
        }
        if (desktop == null) {
            throw new ApiError(404, "no desktop " + desktopId);
        }
        Task task = new Task();
        task.taskId = "tk" + newId();
        task.itemType = taskType;
        task.taskName = taskType == TASK_TYPE_SIGN ? signTypeName(signType) : "任务";
        desktop.tasks.add(task);
        if (taskType == TASK_TYPE_SIGN) {
            Sign sign = new Sign();
            sign.taskId = task.taskId;
            sign.classroomId = classroomId;
            sign.desktopId = desktopId;
            sign.signType = signType;
            s.signs.add(sign);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("taskId", task.taskId);
        result.put("desktopId", desktopId);
        result.put("taskType", taskType);
        result.put("memo", task.taskName);
        result.put("finishSign", isSignOut(task.taskId));
        return result;
    }

    // ---------------------------------------------------------------- sign tasks, the student's side

    /**
     * The sign task as a student of its classroom sees it on the sign screen: the sign's settings,
     * whether the student has signed, the counts of the classroom's students and of those signed,
     * the time left, and whether the student is late (a running sign-in whose time has run out).
     */
    synchronized Map<String, Object> studentSignState(long studentId, String classroomId, String taskId) {
        Sign sign = sign(taskId);
        Classroom classroom = signClassroom(sign);
        Set<Long> students = studentsOf(classroom.teacherId, classroom.classroomId);
        if (!sign.classroomId.equals(classroomId) || !students.contains(studentId)) {
            throw new ApiError(404, "no task " + taskId + " for student " + studentId + " in classroom " + classroomId);
        }
        long now = System.currentTimeMillis();
        long end = (sign.started ? sign.startTime : now) + sign.minutes * 60_000L;
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("signType", sign.signType);
        state.put("isFinish", sign.finished ? 1 : 0);
        state.put("isSign", sign.signed.containsKey(studentId) ? 1 : 0);
        state.put("isMusicOpen", sign.musicOpen ? 1 : 0);
        state.put("isSilent", sign.silent ? 1 : 0);
        state.put("isCamera", sign.camera);
        state.put("classMode", classroom.classIds.size() > 1 ? 1 : 0);
        state.put("classroomStuCnt", students.size());
        state.put("signedStuCnt", sign.signed.size());
        state.put("remainTime", sign.finished ? 0 : Math.max(0, end - now));
        state.put("greeting", sign.greeting);
        state.put("isDelay", sign.started && !sign.finished && sign.signType == 1 && now >= end);
        return state;
    }

    private Map<String, Object> lessonTimes(Sign sign, Classroom classroom, long now) {
        Map<String, Object> times = new LinkedHashMap<>();
        times.put("startTime", classroom.startTime);
        times.put("endTime", classroom.endTime);
        times.put("realStartTime", sign.signType == 1 && sign.started ? sign.startTime : classroom.startTime);
        times.put("realEndTime", sign.signType == 3 && sign.finished ? sign.finishTime : classroom.endTime);
        times.put("timeStatus", now < classroom.startTime ? 0 : now < classroom.endTime ? 1 : 2);
        times.put("setClassTime", true);
        times.put("attendClass", sign.started ? 1 : 0);
        times.put("totalLength", classroom.minutes);
        times.put("remainTime", Math.max(0, classroom.endTime - now));
        times.put("timeLimit", classroom.minutes);
        return times;
    }

    /** Whether the task is a sign-out (sign type 3) the server holds. */
    private boolean isSignOut(String taskId) {
        for (Sign sign : s.signs) {
            if (sign.taskId.equals(taskId)) {
                return sign.signType == 3;
            }
        }
        return false;
    }

    /**
     * The classroom as one of its students sees it: its name, the student's class in it and how
     * the class runs (formalToOne, formalToClass, autoClass).
     */
    synchronized Map<String, Object> studentClassroom(long studentId, String classroomId) {
        for (Classroom classroom : s.classrooms) {
            if (!classroom.classroomId.equals(classroomId) || classroom.archived) {
                continue;
            }
            for (SchoolClass schoolClass : s.classes) {
                if (classroom.classIds.contains(schoolClass.classId) && schoolClass.studentIds.contains(studentId)) {
                    Map<String, Object> result = new LinkedHashMap<>();
                    result.put("classroomId", classroom.classroomId);
                    result.put("classroomName", classroom.classroomName);
                    result.put("stuClassName", schoolClass.className);
                    result.put("formalToOne", classroom.formalToOne);
                    result.put("formalToClass", classroom.formalToClass);
                    result.put("autoClass", classroom.autoClass);
                    return result;
                }
            }
        }
        throw new ApiError(404, "no classroom " + classroomId + " for student " + studentId);
    }

    private Sign sign(String taskId) {
        for (Sign sign : s.signs) {
            if (sign.taskId.equals(taskId)) {
                return sign;
            }
        }
        throw new ApiError(404, "no sign task " + taskId);
    }

    private Sign runningSign(String taskId) {
        Sign sign = sign(taskId);
        if (sign.finished) {
            throw new ApiError(CODE_SIGN_FINISHED, "签到已结束");
        }
        return sign;
    }

    private Classroom signClassroom(Sign sign) {
        for (Classroom classroom : s.classrooms) {
            if (classroom.classroomId.equals(sign.classroomId)) {
                return classroom;
            }
        }
        throw new ApiError(404, "no classroom " + sign.classroomId);
    }

    private String classDesktop(Sign sign, long classId) {
        String desktopId = sign.classDesktops.get(String.valueOf(classId));
        return desktopId == null ? sign.desktopId : desktopId;
    }

    private List<Long> sortedStudents(Classroom classroom) {
        List<Long> students = new ArrayList<>(studentsOf(classroom.teacherId, classroom.classroomId));
        students.sort(null);
        return students;
    }

    /** The classroom's teacher and students. */
    private Set<Long> everyone(Classroom classroom) {
        Set<Long> users = new HashSet<>(studentsOf(classroom.teacherId, classroom.classroomId));
        users.add(classroom.teacherId);
        return users;
    }

    private String studentName(long studentId) {
        User student = student(studentId);
        return student == null ? String.valueOf(studentId) : student.name;
    }

    private static String signTypeName(int signType) {
        return signType > 0 && signType < SIGN_TYPE_NAMES.length ? SIGN_TYPE_NAMES[signType] : "";
    }

    // ---------------------------------------------------------------- uploads and downloads
    // Screenshots linked to what they were taken for, the notes teachers report, question tasks
    // with the students' answers and the teacher's replies, courseware resources (their files
    // are served zipped by SchoolServer). Seed: "uploads" in seed.json.

    static class UploadSeed {
        List<QuestionTask> questionTasks = new ArrayList<>();
        List<Resource> resources = new ArrayList<>();
    }

    static class QuestionTask {
        String taskId;
        String classroomId;
        String desktopId;
        int materialType;
        /** As the app reads it: {"id":..., "image": [{"index":..., "imageUrl":...}]}. */
        com.google.gson.JsonObject material;
        List<Answer> answers = new ArrayList<>();
    }

    static class Answer {
        long stuId;
        int isCorrected;
        com.google.gson.JsonElement reply;
    }

    static class Resource {
        String sourceId;
        String name;
        int type;
        /** The files of the resource: entry name -> text. */
        Map<String, String> files = new LinkedHashMap<>();
        /** Served as its one file (a micro lesson's video), not zipped. */
        boolean plain;
    }

    static final int SCREENSHOT_QUICK_WRITE = 1;

    /** screenshot id -> {id, type, taskId, imgUrl} */
    private final Map<String, Map<String, Object>> screenshots = new LinkedHashMap<>();
    /** "taskId" or "favoId/taskId" -> note file name -> URL */
    private final Map<String, Map<String, String>> notes = new LinkedHashMap<>();

    /** Links a screenshot (type 0 quick answer, 1 quick write of a task, 2 quick choice). */
    synchronized Map<String, Object> linkScreenshot(String id, int type, String taskId, String imgUrl) {
        if (type == SCREENSHOT_QUICK_WRITE && !hasTask(taskId)) {
            throw new ApiError(404, "no task " + taskId);
        }
        Map<String, Object> screenshot = new LinkedHashMap<>();
        screenshot.put("id", id);
        screenshot.put("type", type);
        screenshot.put("taskId", taskId);
        screenshot.put("imgUrl", imgUrl);
        screenshots.put(id, screenshot);
        return screenshot;
    }

    /** Links all the screenshots {id, type, taskId, imgUrl} or, when one cannot be, none. */
    synchronized List<Object> linkScreenshots(List<com.google.gson.JsonObject> list) {
        for (com.google.gson.JsonObject item : list) {
            if (item.get("type").getAsInt() == SCREENSHOT_QUICK_WRITE && !hasTask(stringOf(item, "taskId"))) {
                throw new ApiError(404, "no task " + stringOf(item, "taskId"));
            }
        }
        List<Object> linked = new ArrayList<>();
        for (com.google.gson.JsonObject item : list) {
            linked.add(linkScreenshot(stringOf(item, "id"), item.get("type").getAsInt(), stringOf(item, "taskId"), stringOf(item, "imgUrl")));
        }
        return linked;
    }

    /** Keeps the reported note files (name -> URL) of a teacher's task, or of a favourite's. */
    synchronized Map<String, Object> reportNotes(long teacherId, String favoId, String taskId, Map<String, String> files) {
        teacher(teacherId);
        String key = favoId == null ? taskId : favoId + "/" + taskId;
        Map<String, String> kept = notes.computeIfAbsent(key, k -> new LinkedHashMap<>());
        kept.putAll(files);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("taskId", taskId);
        result.put("noteCount", kept.size());
        return result;
    }

    /** A student's answer sheet of a question task: {"answerSheet": ...}, none when not answered. */
    synchronized Map<String, Object> answerDetail(long teacherId, String classroomId, String desktopId, String taskId, long stuId) {
        classroom(teacherId, classroomId);
        QuestionTask task = questionTask(taskId);
        if (!task.classroomId.equals(classroomId) || !task.desktopId.equals(desktopId)) {
            throw new ApiError(404, "no task " + taskId + " on desktop " + desktopId);
        }
        Map<String, Object> detail = new LinkedHashMap<>();
        for (Answer answer : task.answers) {
            if (answer.stuId == stuId) {
                Map<String, Object> sheet = new LinkedHashMap<>();
                sheet.put("taskId", taskId);
                sheet.put("stuId", answer.stuId);
                sheet.put("isCorrected", answer.isCorrected);
                sheet.put("reply", answer.reply);
                detail.put("answerSheet", sheet);
            }
        }
        return detail;
    }

    /** The material of a question task and its type. */
    synchronized Map<String, Object> questionResult(String taskId, String desktopId) {
        QuestionTask task = questionTask(taskId);
        if (desktopId != null && !task.desktopId.equals(desktopId)) {
            throw new ApiError(404, "no task " + taskId + " on desktop " + desktopId);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("material", task.material);
        result.put("materialType", task.materialType);
        return result;
    }

    /** Keeps the teacher's replies ({"replyList": [{"stuId":..., ...}]}): each answer is corrected. */
    synchronized List<Object> reply(long teacherId, String taskId, com.google.gson.JsonObject body) {
        teacher(teacherId);
        QuestionTask task = questionTask(taskId);
        List<Object> corrected = new ArrayList<>();
        for (com.google.gson.JsonElement element : body.getAsJsonArray("replyList")) {
            com.google.gson.JsonObject reply = element.getAsJsonObject();
            long stuId = reply.get("stuId").getAsLong();
            Answer answer = null;
            for (Answer a : task.answers) {
                if (a.stuId == stuId) {
                    answer = a;
                }
            }
            if (answer == null) {
                throw new ApiError(404, "no answer of student " + stuId);
            }
            answer.reply = reply;
            answer.isCorrected = 1;
            Map<String, Object> state = new LinkedHashMap<>();
            state.put("stuId", stuId);
            state.put("isCorrected", answer.isCorrected);
            corrected.add(state);
        }
        return corrected;
    }

    synchronized Resource resource(String sourceId) {
        List<Resource> resources = new ArrayList<>(s.uploads.resources);
        resources.addAll(s.prepare.resources);
        for (Resource resource : resources) {
            if (resource.sourceId.equals(sourceId)) {
                return resource;
            }
        }
        throw new ApiError(404, "no resource " + sourceId);
    }

    private QuestionTask questionTask(String taskId) {
        for (QuestionTask task : s.uploads.questionTasks) {
            if (task.taskId.equals(taskId)) {
                return task;
            }
        }
        throw new ApiError(404, "no question task " + taskId);
    }

    private boolean hasTask(String taskId) {
        for (QuestionTask task : s.uploads.questionTasks) {
            if (task.taskId.equals(taskId)) {
                return true;
            }
        }
        for (Classroom classroom : s.classrooms) {
            for (Desktop desktop : classroom.desktops) {
                for (Task task : desktop.tasks) {
                    if (task.taskId.equals(taskId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static String stringOf(com.google.gson.JsonObject object, String name) {
        com.google.gson.JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    // ---------------------------------------------------------------- the classroom screen

    /** A row of the tool menu: a title (isTitle 1) or a tool making tasks of its type. */
    static class Tool {
        long toolType;
        String name;
        int isTitle;
    }

    /**
     * The classroom's desktops in their order, each with its tasks as the app stores them
     * (taskId, desktopId, taskType, memo: the task's name, content).
     */
    synchronized List<Object> desktops(long teacherId, String classroomId) {
        teacher(teacherId);
        List<Object> desktops = new ArrayList<>();
        for (Desktop desktop : classroom(teacherId, classroomId).desktops) {
            List<Object> tasks = new ArrayList<>();
            for (Task task : desktop.tasks) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("taskId", task.taskId);
                item.put("desktopId", desktop.desktopId);
                item.put("taskType", task.itemType);
                item.put("memo", task.taskName);
                item.put("content", task.content);
                item.put("sourceId", s.prepare.sources.get(task.taskId));
                item.put("sentMark", task.sentMark);
                item.put("finishSign", isSignOut(task.taskId));
                tasks.add(item);
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("desktopId", desktop.desktopId);
            item.put("desktopName", desktop.desktopName);
            item.put("prepare", desktop.prepare);
            item.put("pointMode", classroom(teacherId, classroomId).pointMode);
            item.put("tasks", tasks);
            desktops.add(item);
        }
        return desktops;
    }

    /** The classroom's classes, each with its students (stuUserId, stuName) by id. */
    synchronized List<Object> classroomClasses(long teacherId, String classroomId) {
        Classroom classroom = classroom(teacherId, classroomId);
        List<Object> classes = new ArrayList<>();
        for (SchoolClass schoolClass : s.classes) {
            if (!classroom.classIds.contains(schoolClass.classId)) {
                continue;
            }
            List<Long> ids = new ArrayList<>(schoolClass.studentIds);
            ids.sort(null);
            List<Object> students = new ArrayList<>();
            for (long id : ids) {
                Map<String, Object> student = new LinkedHashMap<>();
                student.put("stuUserId", id);
                student.put("stuName", studentName(id));
                students.add(student);
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("classId", schoolClass.classId);
            item.put("className", schoolClass.className);
            item.put("students", students);
            classes.add(item);
        }
        return classes;
    }

    /** The rows of the teacher's tool menu. */
    synchronized List<Tool> tools(long teacherId) {
        teacher(teacherId);
        return s.tools;
    }

    // ---- prepare block: the prepared files of a classroom ----

    static class PrepareSeed {
        /** taskId -> sourceId: the resource a prepared file task opens. */
        Map<String, String> sources = new LinkedHashMap<>();
        /** Resources only prepared files use (a course, type 3). */
        List<Resource> resources = new ArrayList<>();
        /** taskId -> the images of an image material, as the app reads it: {"id":..., "image": [...]}. */
        Map<String, com.google.gson.JsonObject> materials = new LinkedHashMap<>();
    }

    /** The detail of a prepared image task: its material (materialType 3, images). */
    synchronized Map<String, Object> prepareTaskDetail(String taskId) {
        com.google.gson.JsonObject material = s.prepare.materials.get(taskId);
        if (material == null) {
            throw new ApiError(404, "no task " + taskId);
        }
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("material", material);
        detail.put("materialType", 3);
        return detail;
    }

    /**
     * A task of a prepare desktop sent to its classroom's class desktop (the first that is not a
     * prepare desktop): a new task there with its name, type, content and source.
     */
    synchronized Map<String, Object> sendPrepareTask(long teacherId, String desktopId, String taskId) {
        teacher(teacherId);
        for (Classroom classroom : s.classrooms) {
            Desktop from = null;
            Desktop to = null;
            for (Desktop d : classroom.desktops) {
                if (d.desktopId.equals(desktopId)) {
                    from = d;
                } else if (!d.prepare && to == null) {
                    to = d;
                }
            }
            if (from == null || to == null) {
                continue;
            }
            for (Task prepared : from.tasks) {
                if (prepared.taskId.equals(taskId)) {
                    Task task = new Task();
                    task.taskId = "tk" + newId();
                    task.taskName = prepared.taskName;
                    task.itemType = prepared.itemType;
                    task.content = prepared.content;
                    to.tasks.add(task);
                    prepared.sentMark = 1;
                    String sourceId = s.prepare.sources.get(taskId);
                    if (sourceId != null) {
                        s.prepare.sources.put(task.taskId, sourceId);
                    }
                    Map<String, Object> result = new LinkedHashMap<>();
                    result.put("taskId", task.taskId);
                    result.put("desktopId", to.desktopId);
                    result.put("taskType", task.itemType);
                    result.put("memo", task.taskName);
                    result.put("content", task.content);
                    result.put("sourceId", sourceId);
                    return result;
                }
            }
        }
        throw new ApiError(404, "no prepared task " + taskId);
    }

    // ---------------------------------------------------------------- class records and evaluations
    // A class record task holds events (one a recorded question), each with the students' answers,
    // which the teacher scores, corrects (the URL of his stroke file) and publishes. A class
    // evaluation belongs to a classroom desktop; its students fill it in while it is enabled.
    // Seed: "records" in seed.json.

    static class RecordSeed {
        List<RecordTask> classRecords = new ArrayList<>();
        List<Evaluation> evaluations = new ArrayList<>();
    }

    static class RecordTask {
        String taskId;
        String classroomId;
        String desktopId;
        List<RecordEvent> events = new ArrayList<>();
    }

    static class RecordEvent {
        String eventId;
        List<RecordAnswer> answers = new ArrayList<>();
    }

    static class RecordAnswer {
        long stuId;
        String answerId;
        Integer score;
        String teaRevisionUrl;
        boolean isPublic;
    }

    static class Evaluation {
        String taskId;
        String classroomId;
        String desktopId;
        boolean enable;
        List<EvaluationQuestion> questions = new ArrayList<>();
    }

    static class EvaluationQuestion {
        String questionId;
        String title;
        int type;
    }

    /** "taskId/studentId" -> questionId -> the student's answer */
    private final Map<String, Map<String, String>> evaluationAnswers = new LinkedHashMap<>();

    /** Scores or corrects answers of the event: each item {stuId, answerId, score?, teaRevisionUrl?}. */
    synchronized Map<String, Object> saveClassRecord(long teacherId, String classroomId, String desktopId, String taskId,
                                                     String eventId, List<com.google.gson.JsonObject> items) {
        classroom(teacherId, classroomId);
        RecordEvent event = recordEvent(recordTask(classroomId, desktopId, taskId), eventId);
        List<RecordAnswer> changed = new ArrayList<>();
        for (com.google.gson.JsonObject item : items) {
            RecordAnswer answer = recordAnswer(event, item.get("stuId").getAsLong());
            String answerId = stringOf(item, "answerId");
            if (answerId != null && !answerId.equals(answer.answerId)) {
                throw new ApiError(404, "no answer " + answerId + " of student " + answer.stuId);
            }
            changed.add(answer);
        }
        for (int i = 0; i < items.size(); i++) {
            com.google.gson.JsonObject item = items.get(i);
            if (item.has("score")) {
                changed.get(i).score = item.get("score").getAsInt();
            }
            if (stringOf(item, "teaRevisionUrl") != null) {
                changed.get(i).teaRevisionUrl = stringOf(item, "teaRevisionUrl");
            }
        }
        return recordEventItem(event);
    }

    /** optType 1 publishes, 2 withdraws: every answer of the event, or the one of stuId when given. */
    synchronized Map<String, Object> publishClassRecord(String classroomId, String desktopId, String eventId, Long stuId, int optType) {
        if (optType != 1 && optType != 2) {
            throw new ApiError(400, "bad optType " + optType);
        }
        RecordEvent event = null;
        for (RecordTask task : s.records.classRecords) {
            if (task.classroomId.equals(classroomId) && task.desktopId.equals(desktopId)) {
                for (RecordEvent e : task.events) {
                    if (e.eventId.equals(eventId)) {
                        event = e;
                    }
                }
            }
        }
        if (event == null) {
            throw new ApiError(404, "no class record " + eventId + " on desktop " + desktopId);
        }
        if (stuId != null) {
            recordAnswer(event, stuId).isPublic = optType == 1;
        } else {
            for (RecordAnswer answer : event.answers) {
                answer.isPublic = optType == 1;
            }
        }
        return recordEventItem(event);
    }

    synchronized Map<String, Object> classRecordOverview(long teacherId, String classroomId, String desktopId, String taskId) {
        classroom(teacherId, classroomId);
        RecordTask task = recordTask(classroomId, desktopId, taskId);
        List<Object> events = new ArrayList<>();
        for (RecordEvent event : task.events) {
            events.add(recordEventItem(event));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("taskId", task.taskId);
        result.put("events", events);
        return result;
    }

    private RecordTask recordTask(String classroomId, String desktopId, String taskId) {
        for (RecordTask task : s.records.classRecords) {
            if (task.taskId.equals(taskId) && task.classroomId.equals(classroomId) && task.desktopId.equals(desktopId)) {
                return task;
            }
        }
        throw new ApiError(404, "no class record task " + taskId + " on desktop " + desktopId);
    }

    private static RecordEvent recordEvent(RecordTask task, String eventId) {
        for (RecordEvent event : task.events) {
            if (event.eventId.equals(eventId)) {
                return event;
            }
        }
        throw new ApiError(404, "no class record " + eventId + " in task " + task.taskId);
    }

    private static RecordAnswer recordAnswer(RecordEvent event, long stuId) {
        for (RecordAnswer answer : event.answers) {
            if (answer.stuId == stuId) {
                return answer;
            }
        }
        throw new ApiError(404, "no answer of student " + stuId + " in class record " + event.eventId);
    }

    private static Map<String, Object> recordEventItem(RecordEvent event) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("eventId", event.eventId);
        item.put("answers", event.answers);
        return item;
    }

    /** The evaluation of the classroom desktop and whether it may be filled in. */
    synchronized Map<String, Object> evaluationAuth(String classroomId, String desktopId) {
        for (Evaluation evaluation : s.records.evaluations) {
            if (evaluation.classroomId.equals(classroomId) && evaluation.desktopId.equals(desktopId)) {
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("evaluateTaskId", evaluation.taskId);
                result.put("enable", evaluation.enable);
                return result;
            }
        }
        throw new ApiError(404, "no class evaluation on desktop " + desktopId);
    }

    /** The questions with the student's answers; answerStatus 1 once he has answered, else 2. */
    synchronized Map<String, Object> studentEvaluation(long studentId, String classroomId, String desktopId, String taskId) {
        Evaluation evaluation = evaluation(studentId, classroomId, desktopId, taskId);
        Map<String, String> answers = evaluationAnswers.get(taskId + "/" + studentId);
        List<Object> list = new ArrayList<>();
        for (EvaluationQuestion question : evaluation.questions) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("questionId", question.questionId);
            item.put("title", question.title);
            item.put("type", question.type);
            item.put("content", answers == null ? null : answers.get(question.questionId));
            list.add(item);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("answerStatus", answers == null ? 2 : 1);
        result.put("list", list);
        return result;
    }

    /** Keeps the student's answers {questionId, type, content}, one a question of the evaluation. */
    synchronized Map<String, Object> submitEvaluation(long studentId, String classroomId, String desktopId, String taskId,
                                                      List<com.google.gson.JsonObject> list) {
        Evaluation evaluation = evaluation(studentId, classroomId, desktopId, taskId);
        if (!evaluation.enable) {
            throw new ApiError(403, "the class evaluation is not open");
        }
        Map<String, String> answers = new LinkedHashMap<>();
        for (com.google.gson.JsonObject item : list) {
            String questionId = stringOf(item, "questionId");
            EvaluationQuestion question = null;
            for (EvaluationQuestion q : evaluation.questions) {
                if (q.questionId.equals(questionId)) {
                    question = q;
                }
            }
            if (question == null || question.type != item.get("type").getAsInt()) {
                throw new ApiError(400, "no question " + questionId + " of that type");
            }
            answers.put(questionId, stringOf(item, "content"));
        }
        if (answers.size() != evaluation.questions.size()) {
            throw new ApiError(400, "every question needs an answer");
        }
        evaluationAnswers.put(taskId + "/" + studentId, answers);
        return studentEvaluation(studentId, classroomId, desktopId, taskId);
    }

    private Evaluation evaluation(long studentId, String classroomId, String desktopId, String taskId) {
        if (student(studentId) == null) {
            throw new ApiError(404, "no student " + studentId);
        }
        for (Evaluation evaluation : s.records.evaluations) {
            if (evaluation.taskId.equals(taskId) && evaluation.classroomId.equals(classroomId)
                    && evaluation.desktopId.equals(desktopId)) {
                for (Classroom classroom : s.classrooms) {
                    if (classroom.classroomId.equals(classroomId)
                            && studentsOf(classroom.teacherId, classroomId).contains(studentId)) {
                        return evaluation;
                    }
                }
                throw new ApiError(404, "student " + studentId + " is not in classroom " + classroomId);
            }
        }
        throw new ApiError(404, "no class evaluation " + taskId + " on desktop " + desktopId);
    }

    // ---------------------------------------------------------------- course maker centre
    // Courses created and edited from the maker centre's dialog, and the course check. Seed:
    // "maker" in seed.json (its teachers and classrooms join the others).

    static class MakerSeed {
        List<User> teachers = new ArrayList<>();
        List<Classroom> classrooms = new ArrayList<>();
    }

    /** The body of a course's create or edit request, as the app sends it. */
    static class CourseBody {
        String classroomName;
        int subject;
        int pointMode;
        int classroomMode;
        String folderId;
        List<Long> classIds;
        Long startTime;
        Long endTime;
    }

    static final int COURSE_NAME_MAX = 50;
    static final int TASK_NAME_HINT_MAX = 20;

    /** classroom id -> its last course check */
    private final Map<String, Map<String, Object>> courseChecks = new LinkedHashMap<>();

    /**
     * Creates a course (classroomId null: a new classroom with one class desktop, in the given
     * folder) or saves the edit of one; the name is required and at most 50 characters. A course
     * with no times starts when it is made. Returns the classroom as the lists show it.
     */
    synchronized Map<String, Object> saveCourse(long teacherId, String classroomId, String json) {
        teacher(teacherId);
        CourseBody body = new Gson().fromJson(json, CourseBody.class);
        String name = body.classroomName == null ? "" : body.classroomName.trim();
        if (name.isEmpty() || name.length() > COURSE_NAME_MAX) {
            throw new ApiError(400, "课程名称不能为空，且不超过" + COURSE_NAME_MAX + "个字");
        }
        Classroom classroom;
        if (classroomId == null) {
            classroom = new Classroom();
            classroom.classroomId = "cr" + newId();
            classroom.teacherId = teacherId;
            classroom.folderId = body.folderId == null || body.folderId.isEmpty() ? null : folder(teacherId, body.folderId).folderId;
            Desktop desktop = new Desktop();
            desktop.desktopId = "d" + newId();
            desktop.desktopName = "课桌1";
            classroom.desktops.add(desktop);
            s.classrooms.add(classroom);
        } else {
            classroom = classroom(teacherId, classroomId);
        }
        classroom.classroomName = name;
        classroom.subjectId = body.subject;
        classroom.classType = body.classroomMode;
        classroom.pointMode = body.pointMode;
        if (body.classIds != null && (classroomId == null || !body.classIds.isEmpty())) {
            classroom.classIds = new ArrayList<>(body.classIds);
        }
        if (body.startTime != null && body.endTime != null) {
            classroom.startTime = body.startTime;
            classroom.endTime = body.endTime;
        } else if (classroomId == null) {
            classroom.startTime = System.currentTimeMillis();
            classroom.endTime = classroom.startTime;
        }
        Map<String, Object> item = classroomItem(classroom, System.currentTimeMillis());
        item.put("pointMode", body.pointMode);
        item.put("checkClassroomStatus", courseCheckStatus(classroom.classroomId));
        return item;
    }

    /**
     * Checks every task of the course: a task needs a name and a text task (1) its text (else
     * status 3, failed); a name over 20 characters is a warning (2); else the task passes (1). The
     * course's status is the worst of its tasks'.
     */
    synchronized Map<String, Object> checkCourse(String classroomId) {
        Classroom classroom = anyClassroom(classroomId);
        List<Object> infos = new ArrayList<>();
        int courseStatus = 1;
        for (Desktop desktop : classroom.desktops) {
            for (Task task : desktop.tasks) {
                List<Object> fails = new ArrayList<>();
                int status = 1;
                if (task.taskName == null || task.taskName.trim().isEmpty()) {
                    fails.add(courseCheckFail(3, "任务名称不能为空"));
                    status = 3;
                } else if (task.taskName.length() > TASK_NAME_HINT_MAX) {
                    fails.add(courseCheckFail(2, "任务名称超过" + TASK_NAME_HINT_MAX + "个字"));
                    status = 2;
                }
                if (task.itemType == 1 && (task.content == null || task.content.trim().isEmpty())) {
                    fails.add(courseCheckFail(3, "文本任务没有内容"));
                    status = 3;
                }
                courseStatus = Math.max(courseStatus, status);
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("taskType", task.itemType);
                info.put("memo", task.taskName);
                info.put("checkStatus", status);
                info.put("failContextDTOS", fails);
                infos.add(info);
            }
        }
        Map<String, Object> check = new LinkedHashMap<>();
        check.put("checkClassroomStatus", courseStatus);
        check.put("classroomId", classroomId);
        check.put("checkInfoDTOS", infos);
        courseChecks.put(classroomId, check);
        return check;
    }

    private static Map<String, Object> courseCheckFail(int status, String content) {
        Map<String, Object> fail = new LinkedHashMap<>();
        fail.put("status", status);
        fail.put("content", content);
        return fail;
    }

    /** The course's last check; 404 when it was never checked. */
    synchronized Map<String, Object> courseCheckInfo(String classroomId) {
        anyClassroom(classroomId);
        Map<String, Object> check = courseChecks.get(classroomId);
        if (check == null) {
            throw new ApiError(404, "classroom " + classroomId + " was never checked");
        }
        return check;
    }

    /** The status of the course's last check: 0 never checked, 1 passed, 2 passed with warnings, 3 failed. */
    synchronized int courseCheckStatus(String classroomId) {
        anyClassroom(classroomId);
        Map<String, Object> check = courseChecks.get(classroomId);
        return check == null ? 0 : (Integer) check.get("checkClassroomStatus");
    }

    /** task id -> the settings last saved for it (the app's CmcSettingBean as sent) */
    private final Map<String, com.google.gson.JsonObject> taskSettings = new LinkedHashMap<>();

    /**
     * Saves a task's settings (time limit, auto pass, early sign-out, student share and wait
     * time...): the task must be one of the teacher's classroom's. The desktop in the path is the
     * classroom's prepare desktop, whichever desktop holds the task.
     */
    synchronized Object saveTaskSetting(long teacherId, String classroomId, String taskId, String json) {
        teacher(teacherId);
        courseTask(classroom(teacherId, classroomId), taskId);
        taskSettings.put(taskId, com.google.gson.JsonParser.parseString(json).getAsJsonObject());
        return null;
    }

    /** The settings last saved for the task; 404 when none were. */
    synchronized Object taskSetting(long teacherId, String classroomId, String taskId) {
        teacher(teacherId);
        courseTask(classroom(teacherId, classroomId), taskId);
        Object setting = taskSettings.get(taskId);
        if (setting == null) {
            throw new ApiError(404, "no settings for task " + taskId);
        }
        return setting;
    }

    private static Task courseTask(Classroom classroom, String taskId) {
        for (Desktop desktop : classroom.desktops) {
            for (Task task : desktop.tasks) {
                if (task.taskId.equals(taskId)) {
                    return task;
                }
            }
        }
        throw new ApiError(404, "no task " + taskId + " in classroom " + classroom.classroomId);
    }

    private Classroom anyClassroom(String classroomId) {
        for (Classroom classroom : s.classrooms) {
            if (!classroom.archived && classroom.classroomId.equals(classroomId)) {
                return classroom;
            }
        }
        throw new ApiError(404, "no classroom " + classroomId);
    }

    // ---------------------------------------------------------------- dots of micro lessons

    /** The micro lessons with dots, by task id (seed "dots"). */
    static class DotSeed {
        List<DotLesson> lessons = new ArrayList<>();
    }

    /**
     * A micro lesson's dots, kept as the app sends them: cwpMarkpointId, eventType, offset (ms),
     * useType (0 inserted, 1 not), the recording (explainUrl, microRecordLength, explainRule),
     * backgroundUrl, extend, the narrator clips and the attachments (cwpMarkAttacthmentResList;
     * a request names them cwpMarkAttacthmentReqList).
     */
    static class DotLesson {
        String taskId;
        List<com.google.gson.JsonObject> dots = new ArrayList<>();
    }

    private DotLesson dotLesson(String taskId) {
        for (DotLesson lesson : s.dots.lessons) {
            if (lesson.taskId.equals(taskId)) {
                return lesson;
            }
        }
        DotLesson lesson = new DotLesson();
        lesson.taskId = taskId;
        s.dots.lessons.add(lesson);
        return lesson;
    }

    private com.google.gson.JsonObject dot(String taskId, String dotId) {
        for (com.google.gson.JsonObject dot : dotLesson(taskId).dots) {
            if (dotId.equals(dot.get("cwpMarkpointId").getAsString())) {
                return dot;
            }
        }
        throw new ApiError(404, "no dot " + dotId);
    }

    private static int offsetOf(com.google.gson.JsonObject dot) {
        return dot.has("offset") ? dot.get("offset").getAsInt() : 0;
    }

    /** The request's members (nulls left out) go into the dot; its attachments replace the dot's. */
    private static void mergeDot(com.google.gson.JsonObject dot, com.google.gson.JsonObject req) {
        for (Map.Entry<String, com.google.gson.JsonElement> member : req.entrySet()) {
            if (member.getValue().isJsonNull() || "cwpMarkpointId".equals(member.getKey())) {
                continue;
            }
            if ("cwpMarkAttacthmentReqList".equals(member.getKey())) {
                dot.add("cwpMarkAttacthmentResList", member.getValue().deepCopy());
            } else if (!"cwpMarkAttacthmentResList".equals(member.getKey())) {
                dot.add(member.getKey(), member.getValue().deepCopy());
            }
        }
    }

    /**
     * The lesson's dots by offset. With the lesson's length (mediaTime, ms), a dot after its end
     * is not inserted any more.
     */
    synchronized List<com.google.gson.JsonObject> dotList(long teacherId, String taskId, int mediaTime) {
        teacher(teacherId);
        List<com.google.gson.JsonObject> dots = dotLesson(taskId).dots;
        for (com.google.gson.JsonObject dot : dots) {
            if (mediaTime > 0 && offsetOf(dot) > mediaTime) {
                dot.addProperty("useType", 1);
            }
        }
        dots.sort(Comparator.comparingInt(SchoolData::offsetOf));
        List<com.google.gson.JsonObject> list = new ArrayList<>();
        for (com.google.gson.JsonObject dot : dots) {
            list.add(dot.deepCopy());
        }
        return list;
    }

    synchronized com.google.gson.JsonObject addDot(long teacherId, String taskId, com.google.gson.JsonObject req) {
        teacher(teacherId);
        com.google.gson.JsonObject dot = new com.google.gson.JsonObject();
        dot.addProperty("cwpMarkpointId", "dt" + newId());
        dot.addProperty("useType", 0);
        mergeDot(dot, req);
        dotLesson(taskId).dots.add(dot);
        return dot.deepCopy();
    }

    synchronized com.google.gson.JsonObject updateDot(long teacherId, String taskId, String dotId, com.google.gson.JsonObject req) {
        teacher(teacherId);
        com.google.gson.JsonObject dot = dot(taskId, dotId);
        mergeDot(dot, req);
        return dot.deepCopy();
    }

    synchronized Object deleteDot(long teacherId, String taskId, String dotId) {
        teacher(teacherId);
        dotLesson(taskId).dots.remove(dot(taskId, dotId));
        return null;
    }

    /** The dots of a replace: each goes into the stored dot of its id (new offset, inserted...). */
    synchronized Object replaceDots(long teacherId, String taskId, com.google.gson.JsonObject body) {
        teacher(teacherId);
        for (com.google.gson.JsonElement item : body.getAsJsonArray("cwpMarkpointReqList")) {
            com.google.gson.JsonObject req = item.getAsJsonObject();
            mergeDot(dot(taskId, req.get("cwpMarkpointId").getAsString()), req);
        }
        return null;
    }

    // study material: the students' difficulty ratings (1 easy, 2 normal, 3 hard) by read feedback
    private final Map<String, Integer> materialRatings = new LinkedHashMap<>();
    /** "classroomId/taskId" -> the read feedback (a number) of a prepared file opened in that classroom. */
    private final Map<String, Integer> readFeedbacks = new LinkedHashMap<>();

    /**
     * The read feedback of a prepared file the teacher opens in the classroom as study material:
     * made the first time, the same one each time the file is opened again.
     */
    synchronized Map<String, Object> readFeedback(long teacherId, String classroomId, String taskId) {
        boolean found = false;
        for (Desktop desktop : classroom(teacherId, classroomId).desktops) {
            for (Task task : desktop.tasks) {
                found |= task.taskId.equals(taskId);
            }
        }
        if (!found) {
            throw new ApiError(404, "no task " + taskId + " in " + classroomId);
        }
        Integer id = readFeedbacks.get(classroomId + "/" + taskId);
        if (id == null) {
            id = readFeedbacks.size() + 1;
            readFeedbacks.put(classroomId + "/" + taskId, id);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("readFeedbackId", id);
        return result;
    }

    /** A read feedback id is a number. */
    private static long readFeedbackId(String readFeedbackId) {
        try {
            return Long.parseLong(readFeedbackId);
        } catch (NumberFormatException e) {
            throw new ApiError(404, "no read feedback " + readFeedbackId);
        }
    }

    synchronized Map<String, Object> rateMaterial(long studentId, String readFeedbackId, int level) {
        if (student(studentId) == null) {
            throw new ApiError(404, "no student " + studentId);
        }
        if (level < 1 || level > 3) {
            throw new ApiError(400, "no level " + level);
        }
        materialRatings.put(readFeedbackId(readFeedbackId) + "/" + studentId, level);
        return materialRating(studentId, readFeedbackId);
    }

    synchronized Map<String, Object> materialRating(long studentId, String readFeedbackId) {
        if (student(studentId) == null) {
            throw new ApiError(404, "no student " + studentId);
        }
        Integer level = materialRatings.get(readFeedbackId(readFeedbackId) + "/" + studentId);
        Map<String, Object> rating = new LinkedHashMap<>();
        rating.put("evaluationFlag", level != null);
        rating.put("readFeedbackId", readFeedbackId(readFeedbackId));
        rating.put("level", level == null ? 0 : level);
        return rating;
    }

    // ---------------------------------------------------------------- cloud voice recording

    /** resourceId -> channel; sid -> resourceId of a running recording. */
    private final Map<String, String> voiceResources = new LinkedHashMap<>();
    private final Map<String, String> voiceRecordings = new LinkedHashMap<>();
    private int voiceRecordCounter;

    synchronized Map<String, Object> acquireVoiceRecord(String appId, String cname, String authorization) {
        if (authorization.isEmpty()) {
            throw new ApiError(401, "no authorization");
        }
        String resourceId = appId + "-res-" + (++voiceRecordCounter);
        voiceResources.put(resourceId, cname);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("resourceId", resourceId);
        return result;
    }

    synchronized Map<String, Object> startVoiceRecord(String resourceId, String cname) {
        if (!cname.equals(voiceResources.get(resourceId))) {
            throw new ApiError(404, "no resource " + resourceId + " for " + cname);
        }
        String sid = "sid-" + (++voiceRecordCounter);
        voiceRecordings.put(sid, resourceId);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("sid", sid);
        return result;
    }

    synchronized Map<String, Object> stopVoiceRecord(String resourceId, String sid) {
        if (!resourceId.equals(voiceRecordings.remove(sid))) {
            throw new ApiError(404, "no recording " + sid);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("fileList", sid + "_" + voiceResources.remove(resourceId) + ".m3u8");
        return result;
    }

    // ---------------------------------------------------------------- the maker centre's desktop
    // A maker course with a micro lesson (seed "makerDesk": its teachers, classrooms, the sources
    // of its tasks, the micro lesson resources and the lessons' dots join the others), the
    // replacement of a micro lesson's source and the page of the lessons to download.

    static class MakerDeskSeed {
        List<User> teachers = new ArrayList<>();
        List<Classroom> classrooms = new ArrayList<>();
        /** task id -> the id of its resource */
        Map<String, String> sources = new LinkedHashMap<>();
        List<Resource> resources = new ArrayList<>();
        List<DotLesson> lessons = new ArrayList<>();
    }

    static final int MICRO_LESSON = 10;

    /** Takes the seed's makerDesk block into the others (once, when the server starts). */
    synchronized void addMakerDesk() {
        MakerDeskSeed desk = s.makerDesk;
        s.teachers.addAll(desk.teachers);
        for (Classroom classroom : desk.classrooms) {
            LocalDate date = LocalDate.now().plusDays(classroom.day);
            classroom.startTime = date.atTime(LocalTime.parse(classroom.clock)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            classroom.endTime = classroom.startTime + classroom.minutes * 60_000L;
            s.classrooms.add(classroom);
        }
        s.prepare.sources.putAll(desk.sources);
        s.uploads.resources.addAll(desk.resources);
        s.dots.lessons.addAll(desk.lessons);
    }

    /**
     * Replaces the micro lesson of a task of the teacher's classroom: the origin must be its
     * current lesson and the target a lesson the server holds; the task then uses the target.
     */
    synchronized Object replaceMicroLesson(long teacherId, String classroomId, String taskId, com.google.gson.JsonObject body) {
        teacher(teacherId);
        Task task = courseTask(classroom(teacherId, classroomId), taskId);
        if (task.itemType != MICRO_LESSON) {
            throw new ApiError(400, "task " + taskId + " is no micro lesson");
        }
        String origin = body.has("originSourceId") ? body.get("originSourceId").getAsString() : null;
        if (origin == null || !origin.equals(s.prepare.sources.get(taskId))) {
            throw new ApiError(409, "task " + taskId + " does not use " + origin);
        }
        String target = body.has("targetSourceId") ? body.get("targetSourceId").getAsString() : "";
        if (resource(target).type != MICRO_LESSON) {
            throw new ApiError(400, target + " is no micro lesson");
        }
        s.prepare.sources.put(taskId, target);
        return null;
    }

    /** The micro lessons the server holds, as a web page: each name a download link to its files. */
    synchronized String microLessonPage() {
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>微课</title></head><body><ul>");
        for (Resource resource : s.uploads.resources) {
            if (resource.type == MICRO_LESSON) {
                page.append("<li><a download href=\"/api/v1/resources/").append(resource.sourceId).append("\">")
                        .append(resource.name.replace("&", "&amp;").replace("<", "&lt;")).append("</a></li>");
            }
        }
        return page.append("</ul></body></html>").toString();
    }

    // ---------------------------------------------------------------- trial courses (maker centre)

    static class TrialSeed {
        /** Classes of the maker teacher, beside the seed's classes. */
        List<SchoolClass> classes = new ArrayList<>();
    }

    /** A trial course as published: a course copied to a teacher for the chosen classes or students. */
    static class TrialCourse {
        String testCourseId;
        String classroomName;
        int subject;
        int classroomFrom;
        Integer classroomMode;
        Long startTime;
        Long endTime;
        List<Long> classIds;
        List<Long> stuIds;
        String originClassroomId;
        long originUserId;
        long targetUserId;
    }

    private static final List<Integer> TRIAL_CLASS_MODES = java.util.Arrays.asList(0, 1, 2, 3, 5);

    private final List<TrialCourse> trialCourses = new ArrayList<>();

    private List<SchoolClass> allClasses() {
        List<SchoolClass> classes = new ArrayList<>(s.classes);
        classes.addAll(s.trial.classes);
        return classes;
    }

    /** The teacher's classes, each with its students (userId, realName). */
    synchronized List<Object> teacherClasses(long teacherId) {
        teacher(teacherId);
        List<Object> classes = new ArrayList<>();
        for (SchoolClass schoolClass : allClasses()) {
            if (schoolClass.teacherId != teacherId) {
                continue;
            }
            List<Object> students = new ArrayList<>();
            for (Long id : schoolClass.studentIds) {
                User student = student(id);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("userId", id);
                item.put("realName", student == null ? "" : student.name);
                students.add(item);
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("classId", schoolClass.classId);
            item.put("className", schoolClass.className);
            item.put("students", students);
            classes.add(item);
        }
        return classes;
    }

    /**
     * Publishes a trial course of the origin teacher's course for the target teacher: a name (at
     * most 50 characters), a subject, a class mode, a time (start before end) and the target
     * teacher's classes or known students are required.
     */
    synchronized Map<String, Object> publishTestCourse(String json) {
        TrialCourse course = new Gson().fromJson(json, TrialCourse.class);
        teacher(course.targetUserId);
        classroom(course.originUserId, course.originClassroomId);
        String name = course.classroomName == null ? "" : course.classroomName.trim();
        if (name.isEmpty() || name.length() > COURSE_NAME_MAX) {
            throw new ApiError(400, "课堂名称不能为空，且不超过" + COURSE_NAME_MAX + "个字");
        }
        if (course.subject <= 0) {
            throw new ApiError(400, "请选择科目");
        }
        if (!TRIAL_CLASS_MODES.contains(course.classroomFrom)) {
            throw new ApiError(400, "请选择上课模式");
        }
        if (course.startTime == null || course.endTime == null || course.startTime >= course.endTime) {
            throw new ApiError(400, "请选择上课时段");
        }
        List<Long> classIds = course.classIds == null ? new ArrayList<Long>() : course.classIds;
        List<Long> stuIds = course.stuIds == null ? new ArrayList<Long>() : course.stuIds;
        if (classIds.isEmpty() && stuIds.isEmpty()) {
            throw new ApiError(400, "请选择班级或者学生");
        }
        for (Long classId : classIds) {
            boolean found = false;
            for (SchoolClass schoolClass : allClasses()) {
                found |= schoolClass.classId == classId && schoolClass.teacherId == course.targetUserId;
            }
            if (!found) {
                throw new ApiError(404, "no class " + classId);
            }
        }
        for (Long stuId : stuIds) {
            if (student(stuId) == null) {
                throw new ApiError(404, "no student " + stuId);
            }
        }
        course.classroomName = name;
        course.testCourseId = "tc" + newId();
        trialCourses.add(course);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("testCourseId", course.testCourseId);
        return result;
    }

    /** The trial courses published for the teacher, oldest first. */
    synchronized List<TrialCourse> testCourses(long targetUserId) {
        List<TrialCourse> courses = new ArrayList<>();
        for (TrialCourse course : trialCourses) {
            if (course.targetUserId == targetUserId) {
                courses.add(course);
            }
        }
        return courses;
    }

    /** A class time the teacher is free in: no other classroom of the teacher overlaps it (409). */
    synchronized Object checkClassTime(long teacherId, long beginTime, long endTime, String classroomId) {
        teacher(teacherId);
        if (beginTime >= endTime) {
            throw new ApiError(400, "时间不合法");
        }
        for (Classroom classroom : s.classrooms) {
            if (classroom.teacherId == teacherId && !classroom.archived && !classroom.classroomId.equals(classroomId)
                    && classroom.startTime < endTime && beginTime < classroom.endTime) {
                throw new ApiError(409, "该时段已有课堂：" + classroom.classroomName);
            }
        }
        return null;
    }
    // ---------------------------------------------------------------- readings

    /** A reading the teacher started on a desktop, and the levels its students submitted. */
    static class Reading {
        String readingId;
        long teacherId;
        String classroomId;
        String desktopId;
        /** 3 started, 2 paused, 1 resumed, 0 closed (the statuses of message 615). */
        int status;
        /** student id -> level (1 easy ... 3 hard), name, reading time (ms) */
        Map<Long, Map<String, Object>> submissions = new LinkedHashMap<>();
    }

    private final Map<String, Reading> readings = new LinkedHashMap<>();
    private int readingCounter;

    synchronized Map<String, Object> startReading(long teacherId, String classroomId, String desktopId) {
        Classroom classroom = classroom(teacherId, classroomId);
        boolean found = false;
        for (Desktop desktop : classroom.desktops) {
            found |= desktop.desktopId.equals(desktopId);
        }
        if (!found) {
            throw new ApiError(404, "no desktop " + desktopId);
        }
        Reading reading = new Reading();
        reading.readingId = "rd" + (++readingCounter);
        reading.teacherId = teacherId;
        reading.classroomId = classroomId;
        reading.desktopId = desktopId;
        reading.status = 3;
        readings.put(reading.readingId, reading);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("readingId", reading.readingId);
        return result;
    }

    private Reading reading(String classroomId, String desktopId, String readingId) {
        Reading reading = readings.get(readingId);
        if (reading == null || !reading.classroomId.equals(classroomId) || !reading.desktopId.equals(desktopId)) {
            throw new ApiError(404, "no reading " + readingId);
        }
        return reading;
    }

    private Reading teacherReading(long teacherId, String classroomId, String desktopId, String readingId) {
        Reading reading = reading(classroomId, desktopId, readingId);
        if (reading.teacherId != teacherId) {
            throw new ApiError(403, "not the teacher of reading " + readingId);
        }
        return reading;
    }

    synchronized Object closeReading(long teacherId, String classroomId, String desktopId, String readingId) {
        teacherReading(teacherId, classroomId, desktopId, readingId).status = 0;
        return null;
    }

    /** Pauses (2) or resumes (1) an open reading; the answer is the operation done. */
    synchronized int pauseOrResumeReading(long teacherId, String classroomId, String desktopId, String readingId, int operationType) {
        Reading reading = teacherReading(teacherId, classroomId, desktopId, readingId);
        if (reading.status == 0) {
            throw new ApiError(430, "reading closed");
        }
        if (operationType != 1 && operationType != 2) {
            throw new ApiError(400, "no operation " + operationType);
        }
        reading.status = operationType;
        return operationType;
    }

    /** The ids of the classroom's students who have not submitted, as text, in order. */
    synchronized List<String> notSubmitted(long teacherId, String classroomId, String desktopId, String readingId) {
        Reading reading = teacherReading(teacherId, classroomId, desktopId, readingId);
        List<Long> ids = new ArrayList<>(studentsOf(reading.teacherId, reading.classroomId));
        ids.removeAll(reading.submissions.keySet());
        ids.sort(Comparator.naturalOrder());
        List<String> result = new ArrayList<>();
        for (Long id : ids) {
            result.add(String.valueOf(id));
        }
        return result;
    }

    /** The levels submitted, in the order they came. */
    synchronized Map<String, Object> readingList(long teacherId, String classroomId, String desktopId, String readingId) {
        Reading reading = teacherReading(teacherId, classroomId, desktopId, readingId);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Long, Map<String, Object>> submission : reading.submissions.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("readingId", readingId);
            item.put("desktopId", desktopId);
            item.put("stuId", submission.getKey());
            item.put("studentName", submission.getValue().get("studentName"));
            item.put("level", submission.getValue().get("level"));
            list.add(item);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("readingMsgDTOS", list);
        return result;
    }

    /** A student of the classroom submits a level (1-3) to a reading not closed; again replaces it. */
    synchronized Map<String, Object> submitReading(long studentId, String classroomId, String desktopId, String readingId,
                                                   int level, long time, String studentName) {
        Reading reading = reading(classroomId, desktopId, readingId);
        if (!studentsOf(reading.teacherId, reading.classroomId).contains(studentId)) {
            throw new ApiError(403, "not a student of " + classroomId);
        }
        if (reading.status == 0) {
            throw new ApiError(430, "reading closed");
        }
        if (level < 1 || level > 3) {
            throw new ApiError(400, "no level " + level);
        }
        Map<String, Object> submission = new LinkedHashMap<>();
        submission.put("level", level);
        submission.put("studentName", studentName);
        submission.put("time", time);
        reading.submissions.put(studentId, submission);
        return studentReading(studentId, classroomId, desktopId, readingId);
    }

    /** The level the student submitted, 0 when none. */
    synchronized Map<String, Object> studentReading(long studentId, String classroomId, String desktopId, String readingId) {
        Reading reading = reading(classroomId, desktopId, readingId);
        Map<String, Object> submission = reading.submissions.get(studentId);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("readingId", readingId);
        result.put("level", submission == null ? 0 : submission.get("level"));
        return result;
    }

    // ---------------------------------------------------------------- response messages
    // The texts shown to a teacher after an action, by module type (0 cloud beans, 1 class
    // records) and message type (SUCCESS, FAIL). Seed: "responseMessages" in seed.json.

    static class ResponseTemplate {
        int type;
        String messageType;
        String content;
    }

    synchronized List<ResponseTemplate> responseMessageTemplates(long teacherId) {
        teacher(teacherId);
        return new ArrayList<>(s.responseMessages);
    }
}
