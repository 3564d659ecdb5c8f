/*
 * Holds one service-point category: company id and name, type id and name, picture name, creation
 * date and a disorder value. All of them are strings passed straight through getters and setters.
 */
package com.share.shuxin.mode;

import java.io.Serializable;

/** 服务点分类*/
public class ServiceType implements Serializable {

	/**
	 * Java serialization matches fields by name, so renaming any field here, such as TypeName,
	 * makes older serialized instances come back with that field null.
	 */
	private static final long serialVersionUID = 1739804687998986672L;
	private String CompanyId;
	private String CreatetypeDate;
	private String PicName;
	private String TypeId;
	private String Disorder;
	private String TypeName;
	private String CompanyName;
	
	public String getTypeName() {
		return TypeName;
	}
	public void setTypeName(String typeName) {
		this.TypeName = typeName;
	}
	public String getCompanyId() {
		return CompanyId;
	}
	public void setCompanyId(String companyId) {
		this.CompanyId = companyId;
	}
	public String getCreatetypeDate() {
		return CreatetypeDate;
	}
	public void setCreatetypeDate(String createtypeDate) {
		this.CreatetypeDate = createtypeDate;
	}
	public String getPicName() {
		return PicName;
	}
	public void setPicName(String picName) {
		this.PicName = picName;
	}
	public String getTypeId() {
		return TypeId;
	}
	public void setTypeId(String typeId) {
		this.TypeId = typeId;
	}
	public String getDisorder() {
		return Disorder;
	}
	public void setDisorder(String disorder) {
		this.Disorder = disorder;
	}
	public String getCompanyName() {
		return CompanyName;
	}
	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}
	
	
}
