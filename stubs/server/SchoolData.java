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
    }

    static class Desktop {
        String desktopId;
        String desktopName;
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
        List<Desktop> desktops = new ArrayList<>();
    }

    static class Seed {
        List<User> teachers = new ArrayList<>();
        List<User> students = new ArrayList<>();
        List<Subject> subjects = new ArrayList<>();
        List<ClassType> classTypes = new ArrayList<>();
        List<SchoolClass> classes = new ArrayList<>();
        List<Folder> folders = new ArrayList<>();
        List<Classroom> classrooms = new ArrayList<>();
        /** user id -> authority type -> value */
        Map<String, Map<String, Integer>> authority = new LinkedHashMap<>();
    }

    static final String DEFAULT_FOLDER_NAME = "新建文件夹";

    private final Seed s;
    /** user id -> the URLs of the log files the user reported */
    private final Map<Long, List<String>> logs = new LinkedHashMap<>();
    /** Ids of new folders, classrooms, desktops and tasks: a prefix and this counter. */
    private int nextId = 1000;

    SchoolData(Seed seed) {
        this.s = seed;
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
}
