package com.ralveren.sl.connect.socket;

import com.ralveren.sl.connect.Sport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PackMsgTest {

    /** A frame PackMsg builds is read back by ParseMsg as the socket reader hands it on (without its length). */
    @Test
    public void packedFrameIsReadBack() throws Exception {
        byte[] body = Sport.RequestMsg.newBuilder().addParams(42).build().toByteArray();
        byte[] frame = PackMsg.getInstance().toMsgByte(1002, body);
        assertEquals(frame.length, ((frame[0] & 0xff) << 8) | (frame[1] & 0xff));
        byte[] read = java.util.Arrays.copyOfRange(frame, 2, frame.length);

        assertEquals(1002, ParseMsg.getInstance().getCmd(read));
        assertEquals(42, Sport.RequestMsg.parseFrom(ParseMsg.getInstance().getMsgBody(read)).getParams(0));
    }
}
