package com.aldaza.bangwoba.bean;

/**
 * Answer of the services "join" call: status ("0" = ok), the robot chat id and whether a welcome may be sent ("1").
 */
public class JoinResponse {

    private String status;
    private String robotChatID;
    private String canSendWelCome;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRobotChatID() {
        return robotChatID;
    }

    public void setRobotChatID(String robotChatID) {
        this.robotChatID = robotChatID;
    }

    public String getCanSendWelCome() {
        return canSendWelCome;
    }

    public void setCanSendWelCome(String canSendWelCome) {
        this.canSendWelCome = canSendWelCome;
    }
}
