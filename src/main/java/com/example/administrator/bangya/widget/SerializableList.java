/*
 * Serializable holder that lets a list of string maps travel as a single intent extra. It starts
 * empty, and setMap replaces the list reference.
 */
package com.example.administrator.bangya.widget;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 级联选择的结果：所选路径 [{"opt":"一级"},{"opt":"二级"}…]
 */
public class SerializableList implements Serializable {
    private List<Map<String, String>> map = new ArrayList<>();

    public List<Map<String, String>> getMap() {
        return map;
    }

    public void setMap(List<Map<String, String>> map) {
        this.map = map;
    }
}
