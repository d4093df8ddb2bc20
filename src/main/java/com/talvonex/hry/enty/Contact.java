/*
 * Plain data holder for one row of the contact list, read by ContactAdapter. A row of type 0 uses
 * title and rightStr, and any other type uses nickname, content and head_img. The remaining fields
 * uid, qid, phone_str and room are only stored and returned here, with no checks.
 */
package com.talvonex.hry.enty;

public class Contact {

    /**
     * The default of 0 means a new Contact is drawn as a section header until setType is called.
     */
    private int type;
    private String title;
    private String rightStr;
    private String uid;
    private String qid;
    private String nickname;
    /**
     * ContactAdapter passes this to ImageUtils as a URL; a null or malformed value makes the load
     * fail quietly, and the image view keeps what it had.
     */
    private String head_img;
    private String content;
    private String phone_str;
    private String room;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRightStr() {
        return rightStr;
    }

    public void setRightStr(String rightStr) {
        this.rightStr = rightStr;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhone_str() {
        return phone_str;
    }

    public void setPhone_str(String phone_str) {
        this.phone_str = phone_str;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }
}
