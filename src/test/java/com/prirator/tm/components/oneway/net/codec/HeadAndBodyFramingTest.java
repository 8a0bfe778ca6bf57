package com.prirator.tm.components.oneway.net.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.prirator.tm.components.oneway.Configuration;
import com.prirator.tm.components.oneway.CustomCodec;
import com.prirator.tm.components.oneway.HandlerAdapter;
import com.prirator.tm.components.oneway.net.codec.decoder.HeadAndBodyBasedFrameDecoder;
import com.prirator.tm.components.oneway.net.codec.decoder.HeadAndBodyMessageDecoder;
import com.prirator.tm.components.oneway.net.codec.encoder.HeadAndBodyMessageEncoder;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.TooLongFrameException;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** The head/body wire framing of tm.components.oneway, as Connector's HEAD_BODY_BASED pipeline uses it. */
public class HeadAndBodyFramingTest {

    /**
     * JUnit makes a new instance for each test, so this count starts at 0 in each one; the in and
     * out channels of a test share it.
     */
    private final AtomicInteger heartbeats = new AtomicInteger();

    private EmbeddedChannel channel(int maxPacketLength) {
        Configuration configuration = new Configuration();
        configuration.setCustomCodec(new CustomCodec<HeadAndBodyBasedMessage, String[]>() {
            @Override
            public String[] decode(HeadAndBodyBasedMessage message) {
                return new String[] {new String(message.getHead(), StandardCharsets.UTF_8),
                        new String(message.getBody(), StandardCharsets.UTF_8)};
            }

            @Override
            public List<byte[]> encode(String[] message) {
                return Arrays.asList(message[0].getBytes(StandardCharsets.UTF_8), message[1].getBytes(StandardCharsets.UTF_8));
            }
        });
        configuration.setMessageHandler(new HandlerAdapter<Object>() {
            @Override
            public void onHeartbeat() {
                heartbeats.incrementAndGet();
            }

            @Override
            public void onChannelClose() {
            }
        });
        // The frame is one byte, an int head length, an int body length, then the head and the
        // body.
        return new EmbeddedChannel(new HeadAndBodyBasedFrameDecoder(maxPacketLength, 4, 4, 1),
                new HeadAndBodyMessageDecoder(configuration), new HeadAndBodyMessageEncoder(configuration));
    }

    @Test
    public void frameEncodedThenDecodedBackToHeadAndBody() {
        EmbeddedChannel out = channel(1024);
        out.writeOutbound((Object) new String[] {"login", "{\"user\":\"p1\"}"});
        ByteBuf frame = out.readOutbound();
        assertEquals(0, frame.getByte(0));
        assertEquals(5, frame.getInt(1));
        // "login" is 5 bytes and {"user":"p1"} is 13, so the frame is 1 + 4 + 4 + 5 + 13 = 27
        // bytes.
        assertEquals(13, frame.getInt(5));
        assertEquals(1 + 4 + 4 + 5 + 13, frame.readableBytes());

        // the frame arrives in two pieces: nothing is decoded until it is whole
        EmbeddedChannel in = channel(1024);
        // Retained because writeInbound releases what it is given. The 7 bytes end before the body
        // length at offset 5 is complete.
        in.writeInbound(frame.readRetainedSlice(7));
        assertNull(in.readInbound());
        // The reader index is now at 7, so this writes the remaining 20 bytes.
        in.writeInbound(frame);
        String[] decoded = in.readInbound();
        assertArrayEquals(new String[] {"login", "{\"user\":\"p1\"}"}, decoded);
        assertEquals(0, heartbeats.get());
    }

    @Test
    public void emptyHeadIsAHeartbeat() {
        EmbeddedChannel in = channel(1024);
        // A type byte of 0 with head and body lengths of 0 counts as a heartbeat and passes no
        // message on.
        in.writeInbound(Unpooled.wrappedBuffer(new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0}));
        assertNull(in.readInbound());
        assertEquals(1, heartbeats.get());
    }

    @Test
    public void framePastTheMaximumIsRefused() {
        EmbeddedChannel in = channel(64);
        // 1 + 4 + 4 + 110 = 119 bytes, past the maximum of 64.
        ByteBuf frame = Unpooled.buffer().writeByte(0).writeInt(10).writeInt(100).writeBytes(new byte[110]);
        try {
            in.writeInbound(frame);
            fail("a frame past the maximum must be refused");
        } catch (DecoderException e) {
            // This is an exact class match, so a plain DecoderException that wraps the cause would
            // fail the test.
            assertEquals(TooLongFrameException.class, e.getClass());
        }
        assertFalse(in.inboundMessages().iterator().hasNext());
    }
}
