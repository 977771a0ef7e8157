/*
 * Holds one contact, with name, company, phone numbers and a remark, and orders contacts by the
 * pinyin of their name. The six-argument constructor gets the pinyin from Cn2Spell and takes its
 * uppercase first letter, using "#" for anything outside A–Z. compareTo puts "#" entries after
 * lettered ones and otherwise compares pinyin ignoring case.
 */
package com.example.administrator.bangya.visittask;

public class User implements Comparable<User>{
    //简单JavaBean
    public String companid;
    public String phone;
    private String name;
    public String gonghao;
    public String telephon;
    public String s3;
    public String alias;
    private String pinyin;
    private String firstLetter;
    public String getCompanid() {
        return companid;
    }

    public void setCompanid(String companid) {
        this.companid = companid;
    }

    /**
     * Leaves name, pinyin and firstLetter null, so a User built this way cannot take part in
     * compareTo.
     */
    public User() {
    }

    public User(String name, String companid, String phone, String gonghao, String telephon, String remark) {
        this.name = name;
        this.companid = companid;
        this.phone = phone;
        this.gonghao = gonghao;
        this.telephon = telephon;
        // The remark argument is stored in s3.
        this.s3 = remark;

        //获取拼音
        this.pinyin = Cn2Spell.getPinYin(name);
        //获取首字拼音
        if(!this.pinyin.equals("")){
            // For example, pinyin "zhangsan" gives "Z", while pinyin beginning with a digit fails
            // the [A-Z] match and gives "#".
            this.firstLetter = pinyin.substring(0,1).toUpperCase();//获取拼音首字母并转成大写
            if(!firstLetter.matches("[A-Z]")){//如果不在A-Z中则默认为“#”
                this.firstLetter = "#";
            }
        }else {
            this.firstLetter = "#";
        }
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    @Override
    public int compareTo(User user) {
        // Example: firstLetter "#" against "B" returns 1, so the "#" entry sorts last; two "#"
        // entries, or two lettered ones, fall through to the pinyin comparison.
        if(this.firstLetter.equals("#")&&!user.getFirstLetter().equals("#")){
            return 1;
        }else  if(!this.firstLetter.equals("#")&&user.getFirstLetter().equals("#")){
            return -1;
        }else {
            return this.pinyin.compareToIgnoreCase(user.getPinyin());
        }
    }
}
