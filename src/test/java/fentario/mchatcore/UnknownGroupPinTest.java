package fentario.mchatcore;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Joining with a group PIN that no group has is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class UnknownGroupPinTest extends AppTest {

    @Test
    public void pinThatNoGroupHasIsRefused() {
        AppDriver d = GroupChatTest.startWithGame();
        GroupJoinTest.lookUp(d, "424242");
        assertTrue(d.dialogShows("团号424242不存在，请重新输入。", 10000));
    }
}
