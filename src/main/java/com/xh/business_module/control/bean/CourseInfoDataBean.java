/*
 * Holds two lists, subjects and class types, and gives them value equality and a Parcel form. Bean
 * equality compares both lists with List.equals, which walks the elements in order using the
 * nested types' equals, so the same items in another order count as a change. writeToParcel writes
 * each list as a count followed by each element's int and string, and CREATOR reads them back in
 * that exact order into a new bean.
 */
package com.xh.business_module.control.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The teacher's course info: the subjects and the class types a classroom can be created with.
 * It travels to the create page in a Bundle, and the class list compares it with the last one it
 * had (equals) to tell whether it changed.
 */
public class CourseInfoDataBean implements Parcelable {

    public static class Subject {
        private int subjectId;
        private String subjectName;

        public int getSubjectId() {
            return subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        @Override
        public boolean equals(Object o) {
            // Equal when the ids match and the names match, with two null names counting as equal
            // through Objects.equals; hashCode hashes the same two fields, so equal subjects hash
            // alike.
            return o instanceof Subject && ((Subject) o).subjectId == subjectId
                    && Objects.equals(((Subject) o).subjectName, subjectName);
        }

        @Override
        public int hashCode() {
            return Objects.hash(subjectId, subjectName);
        }
    }

    public static class ClassType {
        private int type;
        private String name;

        @Override
        public boolean equals(Object o) {
            return o instanceof ClassType && ((ClassType) o).type == type && Objects.equals(((ClassType) o).name, name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, name);
        }
    }

    /**
     * Both lists start empty, so a bean made by new writes two zero counts and reads back as two
     * empty lists.
     */
    private List<Subject> subjects = new ArrayList<>();
    private List<ClassType> classTypes = new ArrayList<>();

    public List<Subject> getSubjects() {
        return subjects;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CourseInfoDataBean && Objects.equals(((CourseInfoDataBean) o).subjects, subjects)
                && Objects.equals(((CourseInfoDataBean) o).classTypes, classTypes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(subjects, classTypes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (count, then int, then string for each element) must stay in step
        // with createFromParcel, or every later value is read into the wrong field.
        dest.writeInt(subjects.size());
        for (Subject subject : subjects) {
            dest.writeInt(subject.subjectId);
            dest.writeString(subject.subjectName);
        }
        dest.writeInt(classTypes.size());
        for (ClassType classType : classTypes) {
            dest.writeInt(classType.type);
            dest.writeString(classType.name);
        }
    }

    public static final Creator<CourseInfoDataBean> CREATOR = new Creator<CourseInfoDataBean>() {
        @Override
        public CourseInfoDataBean createFromParcel(Parcel in) {
            CourseInfoDataBean bean = new CourseInfoDataBean();
            // The loop counts down from the written size, so a count of 0 adds nothing; for 2 it
            // runs twice and appends the elements in the order written.
            for (int i = in.readInt(); i > 0; i--) {
                Subject subject = new Subject();
                subject.subjectId = in.readInt();
                subject.subjectName = in.readString();
                bean.subjects.add(subject);
            }
            for (int i = in.readInt(); i > 0; i--) {
                ClassType classType = new ClassType();
                classType.type = in.readInt();
                classType.name = in.readString();
                bean.classTypes.add(classType);
            }
            return bean;
        }

        @Override
        public CourseInfoDataBean[] newArray(int size) {
            return new CourseInfoDataBean[size];
        }
    };
}
