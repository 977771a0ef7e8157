package com.example.modlue.visittask_modlue.visittask.selectben;

/**
 * 地址选择器的一级（省份）
 */
public class ProvinceBean {
    private long id;
    private String name;
    private String description;
    private String others;

    public ProvinceBean(long id, String name, String description, String others) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.others = others;
    }

    public String getPickerViewText() {
        return name;
    }

    /** 选择器里显示的文字 */
    @Override
    public String toString() {
        return getPickerViewText();
    }
}
