package com.example.modlue.visittask_modlue.visittask.selectben;

/**
 * 下拉选择器的一项：cardNo 为显示的文字，value 为提交的值
 */
public class CardBean {
    int id;
    String cardNo;
    public String value;

    public CardBean(int id, String cardNo, String value) {
        this.id = id;
        this.cardNo = cardNo;
        this.value = value;
    }

    public String getCardNo() {
        return cardNo;
    }

    /** 选择器里显示的文字 */
    @Override
    public String toString() {
        return cardNo;
    }
}
