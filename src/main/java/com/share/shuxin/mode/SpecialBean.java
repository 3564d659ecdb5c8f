/*
 * Describes one special-column entry: name, id, picture, company, parent id, description, sort
 * text, several Is* flags and a target class. The flags are Strings, not booleans, so callers
 * decide which text means on or off. Nothing here reads or acts on them.
 */
package com.share.shuxin.mode;

import java.io.Serializable;

public class SpecialBean implements Serializable{

	private static final long serialVersionUID = -4624305243923196796L;
	private String Name;
    private String ID; 
    private String PicName; 
    private String compId;
    private String IsJump;
    /**
     * Sort is text, so ordering entries numerically needs a parse; when compared as strings, "10"
     * comes before "9".
     */
    private String Sort;
    private String Description;
    private String IsShow;
    private String ParentID;
    private String IsEdit;
    private String IsDel;
    private String IsAdd; 
    /**
     * toClass holds a Class object, which Java can serialize, but reading one back needs that
     * class to be loadable in the receiving process. It is null until setToClass is called.
     */
    private Class<?> toClass;
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getPicName() {
		return PicName;
	}
	public void setPicName(String picName) {
		PicName = picName;
	}
	public String getCompId() {
		return compId;
	}
	public void setCompId(String compId) {
		this.compId = compId;
	}
	public String getIsJump() {
		return IsJump;
	}
	public void setIsJump(String isJump) {
		IsJump = isJump;
	}
	public String getSort() {
		return Sort;
	}
	public void setSort(String sort) {
		Sort = sort;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getIsShow() {
		return IsShow;
	}
	public void setIsShow(String isShow) {
		IsShow = isShow;
	}
	public String getParentID() {
		return ParentID;
	}
	public void setParentID(String parentID) {
		ParentID = parentID;
	}
	public String getIsEdit() {
		return IsEdit;
	}
	public void setIsEdit(String isEdit) {
		IsEdit = isEdit;
	}
	public String getIsDel() {
		return IsDel;
	}
	public void setIsDel(String isDel) {
		IsDel = isDel;
	}
	public String getIsAdd() {
		return IsAdd;
	}
	public void setIsAdd(String isAdd) {
		IsAdd = isAdd;
	}
	public Class<?> getToClass() {
		return toClass;
	}
	public void setToClass(Class<?> toClass) {
		this.toClass = toClass;
	} 
	


}
