package com.talvemex.fqgamesdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.SystemClock;
import com.talvemex.fqgamesdk.bean.AccountInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountDaoTest {

    @Test
    public void savesUpdatesTheSameUidAndListsNewestFirst() throws Exception {
        AccountDao.saveAccount("u1", "alice", "PWD1", "t1", "1", "", false);
        Thread.sleep(5);
        AccountDao.saveAccount("u2", "bob", "PWD2", "t2", "0", "", true);
        Thread.sleep(5);
        AccountDao.saveAccount("u1", "alice", "PWD3", "t3", "1", "13800000000", false);

        Cursor all = AccountDao.queryAllAccounts();
        assertEquals(2, all.getCount());
        assertTrue(all.moveToFirst());
        AccountInfo newest = new AccountCursor(all).toAccountInfo();
        all.close();
        assertEquals("u1", newest.getUid());
        assertEquals("PWD3", newest.getPwd());
        assertEquals("t3", newest.getToken());
        assertEquals("13800000000", newest.getPhone());

        Cursor one = AccountDao.queryAccount("u2");
        assertTrue(one.moveToFirst());
        AccountInfo bob = new AccountCursor(one).toAccountInfo();
        one.close();
        assertEquals("bob", bob.getAccount());
        assertTrue(bob.isWhiteList());
    }
}
