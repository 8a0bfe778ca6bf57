/*
 * Holds the parent's profile: account name, phone number, a flag for whether the account name was
 * changed, permissions, the relation to the child, a custom relation name and the list of
 * children. The nested Child type carries each child's ID, name, class and extra permission
 * strings. ElectronMsgCreatePresenter reads the children and looks for "electron" among each
 * child's extendPerm values.
 */
package com.prirator.android.mt.parent.bean.personcenter;

import java.io.Serializable;
import java.util.List;

/**
 * 家长的个人信息
 */
public class UserExt implements Serializable {

    /**
     * 账号名
     */
    private String userName;

    /**
     * 手机号
     */
    private String mobile;

    /**
     * 账号名是否已修改过
     */
    private boolean userNameChanged;

    /**
     * 权限
     */
    private List<String> perms;

    /**
     * 与孩子的关系
     */
    private Relation relation;

    /**
     * 自定义的关系名称
     */
    private String relationName;

    /**
     * 孩子
     */
    private List<Child> children;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Uses a "get" prefix on a boolean. It is false until set.
     */
    public boolean getUserNameChanged() {
        return userNameChanged;
    }

    public void setUserNameChanged(boolean userNameChanged) {
        this.userNameChanged = userNameChanged;
    }

    /**
     * Returns the list as stored, or null until set.
     */
    public List<String> getPerms() {
        return perms;
    }

    public void setPerms(List<String> perms) {
        this.perms = perms;
    }

    /**
     * Returns null until set, so switch statements on it must handle null first.
     */
    public Relation getRelation() {
        return relation;
    }

    public void setRelation(Relation relation) {
        this.relation = relation;
    }

    /**
     * Kept separately from relation. Nothing here ties the two together.
     */
    public String getRelationName() {
        return relationName;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    /**
     * May be null. ElectronMsgCreatePresenter checks for that before using the list.
     */
    public List<Child> getChildren() {
        return children;
    }

    public void setChildren(List<Child> children) {
        this.children = children;
    }

    /**
     * 与孩子的关系
     */
    public enum Relation {
        /**
         * The constant names are used exactly as written. Java serialization writes enum constants
         * by name, so renaming one breaks reading data written under the old name.
         */
        FATHER, MATHER, CUSTOM, GRANDFATHER, GRANDMOTHER, GRANDDAD, GRANDMAMI
    }

    /**
     * 家长的孩子
     */
    public static class Child implements Serializable {

        /**
         * 孩子ID
         */
        private String id;

        /**
         * 孩子姓名
         */
        private String name;

        /**
         * 班级名称
         */
        private String clazz;

        /**
         * 班级ID
         */
        private String clazzId;

        /**
         * 扩展权限，如 electron、anbao
         */
        private String[] extendPerm;

        /**
         * The child ID is a String. ElectronMsgCreatePresenter.selectChild calls equals on it
         * directly.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getClazz() {
            return clazz;
        }

        public void setClazz(String clazz) {
            this.clazz = clazz;
        }

        public String getClazzId() {
            return clazzId;
        }

        public void setClazzId(String clazzId) {
            this.clazzId = clazzId;
        }

        /**
         * Returns the stored array itself, or null. Callers must handle null before iterating, as
         * checkSaveDraft does.
         */
        public String[] getExtendPerm() {
            return extendPerm;
        }

        public void setExtendPerm(String[] extendPerm) {
            this.extendPerm = extendPerm;
        }
    }
}
