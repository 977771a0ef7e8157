/*
 * Checks the order that sorting Users gives, the first letter each User reports, and Cn2Spell's
 * conversion of Chinese names to pinyin.
 */
package com.example.administrator.bangya.visittask;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The A-Z order of the company, contact and colleague lists (User sorted by the pinyin Cn2Spell gives).
 */
public class LetterSortTest {

    @Test
    public void chineseNamesSortByPinyinAndOthersGoLastUnderHash() {
        List<User> list = new ArrayList<>();
        for (String name : new String[]{"张三", "123", "Bob", "李四", null, "阿里"}) {
            // Only the name differs between these Users; null is included to cover a missing name.
            list.add(new User(name, "id", "", "", "", ""));
        }
        Collections.sort(list);
        List<String> letters = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (User u : list) {
            letters.add(u.getFirstLetter());
            names.add(u.getName());
        }
        // "123" and null both fall under "#" and sort after every letter. Their order relative to
        // each other is not checked, which is why only the first four names are compared.
        assertEquals(Arrays.asList("A", "B", "L", "Z", "#", "#"), letters);
        assertEquals(Arrays.asList("阿里", "Bob", "李四", "张三"), names.subList(0, 4));
        assertEquals("zhangsan", Cn2Spell.getPinYin("张三"));
        // A null name gives an empty string rather than an exception.
        assertEquals("", Cn2Spell.getPinYin(null));
    }
}
