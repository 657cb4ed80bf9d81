// Stand-in for the device account provider's user record (com.xuehai.provider.core.dto): the
// signed-in user as CPVDUserData.getUser reads it from the settings.
package com.xuehai.provider.core.dto;

public class CPVDUser {

    private final long userId;
    private final String username;
    private final String schoolName;
    private final int environment;

    public CPVDUser(long userId, String username, String schoolName, int environment) {
        this.userId = userId;
        this.username = username;
        this.schoolName = schoolName;
        this.environment = environment;
    }

    public long getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getSchoolName() {
        return schoolName;
    }

    /**
     * The server environment the device is signed in to; 1 is production.
     */
    public int getEnvironment() {
        return environment;
    }
}
