/*
 * Immutable holder of a single sign-on user's id, name, number and type code. Type 2 reads as
 * teacher and type 1 as student; any other code, null included, is neither.
 */
package com.calleto.core.model;

public class CasUserInfo {

    private final String userid;
    private final String username;
    private final String userno;
    private final String usertype;  //2教师，1学生

    public CasUserInfo(String userid, String username, String userno, String usertype){
        this.userid = userid;
        this.username = username;
        this.userno = userno;
        this.usertype = usertype;
    }

    public final String getUserid() {
        return userid;
    }

    public final String getUsername() {
        return username;
    }

    public final String getUserno() {
        return userno;
    }

    public final String getUsertype() {
        return usertype;
    }

    /**
     * 是否是教师
     * @return boolean
     */
    public final boolean isTeacher() {
        // Compares constant-first, so a null usertype yields false instead of throwing.
        return "2".equals(usertype);
    }


    /**
     * 是否是学生
     * @return boolean
     */
    public final boolean isStudent() {
        return "1".equals(usertype);
    }
}
