package com.xh.common.clientrole;

import com.xh.xhcore.common.util.XHSPUtil;

/**
 * Which client this is (teacher or student) and which app variant, read from the settings each
 * time they are asked:
 * "client_role" is "student" for the student client, anything else (or nothing) is the teacher
 * client; "app_variant" is one of "baifenyun", "yunketang", "lianyunke", "course_maker_center",
 * "correct_center", anything else (or nothing) is the plain app.
 */
public class RoleJudgmentHelper {
    private static final String KEY_CLIENT_ROLE = "client_role";
    private static final String ROLE_STUDENT = "student";
    private static final String KEY_APP_VARIANT = "app_variant";
    private static final String VARIANT_BAIFENYUN = "baifenyun";
    private static final String VARIANT_YUNKETANG = "yunketang";
    private static final String VARIANT_LIANYUNKE = "lianyunke";
    private static final String VARIANT_COURSE_MAKER_CENTER = "course_maker_center";
    private static final String VARIANT_CORRECT_CENTER = "correct_center";

    private static final RoleJudgmentHelper sInstance = new RoleJudgmentHelper();

    private RoleJudgmentHelper() {
    }

    public static RoleJudgmentHelper getInstance() {
        return sInstance;
    }

    public boolean isTeacherClient() {
        return !ROLE_STUDENT.equals(XHSPUtil.getString(KEY_CLIENT_ROLE));
    }

    public boolean isBaiFenYunApp() {
        return isVariant(VARIANT_BAIFENYUN);
    }

    public boolean isYunKeTangApp() {
        return isVariant(VARIANT_YUNKETANG);
    }

    public boolean isLianYunKeApp() {
        return isVariant(VARIANT_LIANYUNKE);
    }

    public boolean isCourseMakerCenter() {
        return isVariant(VARIANT_COURSE_MAKER_CENTER);
    }

    public boolean isCorrectCenter() {
        return isVariant(VARIANT_CORRECT_CENTER);
    }

    private boolean isVariant(String variant) {
        return variant.equals(XHSPUtil.getString(KEY_APP_VARIANT));
    }
}
