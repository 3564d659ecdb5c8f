/*
 * The signed-in user's full record, extending the contact identity with account, profile and
 * contact fields. It is Serializable so it can be saved and restored as a whole. clones produces a
 * separate copy that can be edited without touching the stored one.
 */
package com.share.shuxin.mode;

/**
 * 当前登录用户的信息
 * 登录/注册返回的 "msg" 对象、UserDetail.aspx 返回的对象都解析为此类；ShareCookie 将其序列化保存到 user.ini
 */
public class ContactItemValues extends ContactBase {

	private static final long serialVersionUID = -37562719297298218L;
	/** 用户id */
	private String id;
	/** 所在小区（公司）id */
	private int roleid;
	/** 物业帐号 */
	private String codeno;
	/** 物业密码 */
	private String pwd;
	/** 用户类型，"公司客服"为客服人员 */
	private String mobilecode;
	/** 客服电话 */
	private String serverphone;
	/** XMPP登录名 */
	private String username;
	/** 是否内部人员 */
	private boolean text2;
	/** 个性签名 */
	private String signature;
	/** 性别，true为男 */
	private boolean sex;
	/** 生日 */
	private String birthday;
	/** 单位 */
	private String companyname;
	/** 职务 */
	private String duty;
	/** 邮箱 */
	private String email;
	/** 电话 */
	private String phone;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getRoleid() {
		return roleid;
	}

	public void setRoleid(int roleid) {
		this.roleid = roleid;
	}

	public String getCodeno() {
		return codeno;
	}

	public void setCodeno(String codeno) {
		this.codeno = codeno;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getMobilecode() {
		return mobilecode;
	}

	public void setMobilecode(String mobilecode) {
		this.mobilecode = mobilecode;
	}

	public String getServerphone() {
		return serverphone;
	}

	public void setServerphone(String serverphone) {
		this.serverphone = serverphone;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public boolean isText2() {
		return text2;
	}

	public void setText2(boolean text2) {
		this.text2 = text2;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public boolean isSex() {
		return sex;
	}

	public void setSex(boolean sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * 复制一份当前用户信息（字段逐一复制，修改副本不影响原对象）
	 */
	public ContactItemValues clones() {
		ContactItemValues values = new ContactItemValues();
		// The inherited fields are private in ContactBase, so they are copied through its setters.
		values.setJid(getJid());
		values.setName(getName());
		values.setHeadphoto(getHeadphoto());
		// Fields of this class are copied directly, because private access is allowed within the
		// same class.
		values.id = id;
		values.roleid = roleid;
		values.codeno = codeno;
		values.pwd = pwd;
		values.mobilecode = mobilecode;
		values.serverphone = serverphone;
		values.username = username;
		values.text2 = text2;
		values.signature = signature;
		values.sex = sex;
		values.birthday = birthday;
		values.companyname = companyname;
		values.duty = duty;
		values.email = email;
		values.phone = phone;
		return values;
	}

}
