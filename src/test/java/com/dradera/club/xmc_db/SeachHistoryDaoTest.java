package com.dradera.club.xmc_db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradera.club.event.SearchHistoryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history as the search screen keeps it: a term is updated in place or else inserted,
 * listed newest first for one user, and cleared at once.
 */
@RunWith(RobolectricTestRunner.class)
public class SeachHistoryDaoTest {

    private static void search(SeachHistoryDao dao, String uid, String term) {
        if (dao.update(new SearchHistoryBean(uid, term), "searchName=?", new String[]{term}) < 1) {
            dao.create(new SearchHistoryBean(uid, term));
        }
    }

    private static List<String> history(SeachHistoryDao dao, String uid) {
        List<String> names = new ArrayList<>();
        for (SearchHistoryBean bean : dao.get(null, "userId=?", new String[]{uid}, null, null, "_id desc", null)) {
            assertEquals(uid, bean.userId);
            names.add(bean.searchName);
        }
        return names;
    }

    @Test
    public void termsAreStoredOncePerNameAndReadBackNewestFirstPerUser() {
        SeachHistoryDao dao = new SeachHistoryDao(RuntimeEnvironment.getApplication());
        search(dao, "7", "java");
        search(dao, "7", "it's \"quoted\"");
        search(dao, "8", "other");
        search(dao, "7", "java");

        assertEquals(List.of("it's \"quoted\"", "java"), history(dao, "7"));
        assertEquals(List.of("other"), history(dao, "8"));
        // A second dao opens its own helper on the same database file.
        assertEquals(List.of("it's \"quoted\"", "java"), history(new SeachHistoryDao(RuntimeEnvironment.getApplication()), "7"));
    }

    @Test
    public void deleteAllClearsEveryUsersHistory() {
        SeachHistoryDao dao = new SeachHistoryDao(RuntimeEnvironment.getApplication());
        search(dao, "7", "java");
        search(dao, "8", "other");

        assertEquals(2, dao.deleteAll());
        assertTrue(history(dao, "7").isEmpty());
        assertTrue(history(dao, "8").isEmpty());
        search(dao, "7", "again");
        assertEquals(List.of("again"), history(dao, "7"));
    }
}
