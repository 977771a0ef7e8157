package com.example.modlue.visittask_modlue.visittask.workorder;

import java.io.Serializable;

/**
 * 已选中的处理人或群组（派单、客户群组选择）：cont 为 "1" 群组，"2" 个人
 */
public class Bean implements Serializable {
    public String id;
    public String name;
    public String cont;
    public boolean is;
}
