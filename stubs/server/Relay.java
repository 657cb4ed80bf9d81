/*
 * Stand-in for the school server's message channel between a teacher and the students of a
 * classroom: each user that joins (by polling) gets a mailbox, and a message sent is put in the
 * mailboxes of its receivers that have joined. It reports presence as a relay server does: a
 * student joining is reported online (407, the student's id) to the joined teachers whose
 * classroom holds it, and a teacher joining a classroom is told each of its students online.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class Relay {

    static final long POLL_WAIT_MS = 20000;
    /** A student online, its id as the data: the message the student sends from its sign. */
    static final int MSG_STUDENT_ONLINE = 407;

    private static class Member {
        volatile BlockingQueue<JsonElement> mailbox = new LinkedBlockingQueue<>();
        volatile String classroomId;
    }

    private final SchoolData data;
    private final Map<Long, Member> members = new ConcurrentHashMap<>();

    Relay(SchoolData data) {
        this.data = data;
    }

    /**
     * Joins the user (a teacher may name its classroom) and returns the messages waiting for it,
     * waiting up to POLL_WAIT_MS for the first one. The first poll of a user, or of a new
     * connection (join), returns at once, so the client knows it has joined.
     */
    List<JsonElement> poll(long userId, String classroomId, boolean join) throws InterruptedException {
        Member member = members.get(userId);
        boolean joined = member == null || join;
        if (member == null) {
            member = new Member();
            members.put(userId, member);
        }
        boolean moved = !Objects.equals(member.classroomId, classroomId);
        member.classroomId = classroomId;
        if (joined || moved) {
            // a new connection: the poll of the one before, which may still wait, keeps its own
            // mailbox and takes nothing from this one
            BlockingQueue<JsonElement> before = member.mailbox;
            member.mailbox = new LinkedBlockingQueue<>();
            before.drainTo(member.mailbox);
            reportPresence(userId, member);
        }
        BlockingQueue<JsonElement> mailbox = member.mailbox;
        List<JsonElement> messages = new ArrayList<>();
        if (!joined) {
            JsonElement first = mailbox.poll(POLL_WAIT_MS, TimeUnit.MILLISECONDS);
            if (first != null) {
                messages.add(first);
            }
        }
        mailbox.drainTo(messages);
        return messages;
    }

    /**
     * Tells the teacher that joined which of its classroom's students are online, or the teachers
     * whose classroom holds the student that joined that it is online.
     */
    private void reportPresence(long userId, Member joined) {
        if (data.isTeacher(userId)) {
            for (Long student : data.studentsOf(userId, joined.classroomId)) {
                if (members.containsKey(student)) {
                    joined.mailbox.add(online(student));
                }
            }
            return;
        }
        for (Map.Entry<Long, Member> teacher : members.entrySet()) {
            if (data.isTeacher(teacher.getKey())
                    && data.studentsOf(teacher.getKey(), teacher.getValue().classroomId).contains(userId)) {
                teacher.getValue().mailbox.add(online(userId));
            }
        }
    }

    private static JsonElement online(long studentId) {
        JsonObject message = new JsonObject();
        message.addProperty("type", MSG_STUDENT_ONLINE);
        message.addProperty("data", String.valueOf(studentId));
        message.addProperty("messageCreate", "online");
        return message;
    }

    /**
     * @param to "all" (from a teacher: the students of its classroom), or user ids separated by
     *           commas
     * @return how many joined users got the message
     */
    int send(long from, String to, JsonElement message) {
        if (to == null || to.trim().isEmpty()) {
            throw new SchoolData.ApiError(400, "no receiver");
        }
        List<Long> receivers = new ArrayList<>();
        if ("all".equals(to)) {
            if (!data.isTeacher(from)) {
                throw new SchoolData.ApiError(403, "only a teacher sends to all");
            }
            Member teacher = members.get(from);
            receivers.addAll(data.studentsOf(from, teacher == null ? null : teacher.classroomId));
        } else {
            for (String id : to.split(",")) {
                receivers.add(Long.parseLong(id.trim()));
            }
        }
        int delivered = 0;
        for (Long id : receivers) {
            Member member = members.get(id);
            if (member != null && id != from) {
                member.mailbox.add(message);
                delivered++;
            }
        }
        return delivered;
    }
}
