package fentario.mchatcore;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A PK number that nobody has is refused with the invalid-number message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class UnknownPinTest extends AppTest {

    @Test
    public void unknownPinIsRefused() {
        AppDriver d = new AppDriver(true);
        d.launch();
        AddFriendByPinTest.addByPin(d, "999999");
        assertTrue(d.dialogShows("你输入的PK号/账号无效", 10000));
    }
}
