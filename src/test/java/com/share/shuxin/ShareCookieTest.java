package com.share.shuxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.share.shuxin.mode.ContactItemValues;
import com.share.shuxin.mode.User;

@RunWith(RobolectricTestRunner.class)
public class ShareCookieTest {

	@Test
	public void applicationStartsAndCookieKeepsUserAndContact() {
		assertTrue(new File(ShareCookie.SHARE_STORAGE_VOICE_PATH).isDirectory());
		assertTrue(new File(ShareCookie.getDownloadPath()).isDirectory());

		ShareCookie.saveUserInfo(new User("13800000001", "secret"));
		assertEquals("13800000001", ShareCookie.getLoginUser().getUserName());
		assertEquals("secret", ShareCookie.getLoginUser().getPassword());

		ContactItemValues contact = new ContactItemValues();
		contact.setName("张三");
		contact.setCodeno("A-101");
		assertTrue(ShareCookie.saveUserContact(contact));
		assertEquals("张三", ShareCookie.getUserContact().getName());
		assertEquals("A-101", ShareCookie.getUserContact().getCodeno());
	}
}
