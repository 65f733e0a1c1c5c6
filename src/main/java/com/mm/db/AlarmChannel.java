/*
 * Serializable row object for an alarm output channel; id and the owning device's did can only be
 * set, while name, num and state are both read and written.
 */
package com.mm.db;

import java.io.Serializable;

/** 报警输出通道(表alarmchannel) */
public class AlarmChannel implements Serializable {
    /**
     * A fixed version id keeps previously serialized copies readable.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private int did;
    private String name;
    private int num;
    private int state;

    public void setId(int id) {
        this.id = id;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
