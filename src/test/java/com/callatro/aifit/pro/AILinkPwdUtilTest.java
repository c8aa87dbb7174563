package com.callatro.aifit.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.eldanex.ailinkble.AILinkPwdUtil;

import org.junit.Test;

import java.util.Set;
import java.util.TreeSet;

/** AILinkPwdUtil: the discrimination code offered to other code, and its native app-key check. */
public class AILinkPwdUtilTest {

    /**
     * Both sides become TreeSets, so the check ignores the order and the Set type returned. A DID
     * listed twice counts once.
     */
    @Test
    public void getDidDecodesSinglesAndRangesAndAnEmptyCode() {
        // 2 singles (0x0010, 0x00FF), 2 ranges (0x000A..0x000C, 0x0010..0x0011: 16 again, once)
        Set<Integer> dids = AILinkPwdUtil.getDid("22" + "0010" + "00FF" + "000A000C" + "00100011");
        assertEquals(new TreeSet<>(java.util.Arrays.asList(10, 11, 12, 16, 17, 255)), new TreeSet<>(dids));
        // a range whose end is below its start adds nothing
        assertEquals(new TreeSet<>(java.util.Arrays.asList(1)), new TreeSet<>(AILinkPwdUtil.getDid("11" + "0001" + "00050002")));
        // Both an empty code and a null one give an empty set rather than an exception.
        assertTrue(AILinkPwdUtil.getDid("").isEmpty());
        assertTrue(AILinkPwdUtil.getDid(null).isEmpty());
    }

    /**
     * The call reaches native code; in this JVM it throws UnsatisfiedLinkError instead of
     * returning a result.
     */
    @Test
    public void checkAppKeyCannotPass() {
        // the native library is built empty: the check has no implementation to pass
        assertThrows(UnsatisfiedLinkError.class, () -> AILinkPwdUtil.checkAppKey("1234", "10000A", "key"));
    }
}
