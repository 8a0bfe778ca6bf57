/*
 * Splits a byte stream into frames laid out as a fixed prefix of offset bytes, then an int head
 * length field, then an int body length field, then the head bytes and then the body bytes. It
 * builds the frame length step by step, and stops to wait for more data whenever the bytes read so
 * far fall short. Each step checks the running total against maxFrameLength. A complete frame is
 * copied into a new buffer, the input is moved past it, and the head and body are handed on as a
 * HeadAndBodyBasedMessage.
 */
package com.prirator.tm.components.oneway.net.codec.decoder;

import com.prirator.tm.components.oneway.net.codec.HeadAndBodyBasedMessage;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.TooLongFrameException;

import java.util.List;

/**
 * 依赖消息头和消息体的解码器
 *
 */
public class HeadAndBodyBasedFrameDecoder extends ByteToMessageDecoder {

    private int maxFrameLength;
    private int headFieldLength;
    private int bodyFieldLength;
    /**
     * The number of bytes in front of the head length field. They are skipped and only count
     * toward the frame length.
     */
    private int offset;

    public HeadAndBodyBasedFrameDecoder(int maxFrameLength, int headFieldLength, 
            int bodyFieldLength, int offset) {
        this.maxFrameLength = maxFrameLength;
        this.headFieldLength = headFieldLength;
        this.bodyFieldLength = bodyFieldLength;
        this.offset = offset;
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out)
            throws Exception {

        // The length fields are read with getInt, which reads four bytes. The field lengths only
        // move the running offset.
        int readerIndex = in.readerIndex(), minFrameLength = offset;
        int headLength, bodyLength;

        minFrameLength = getMinFrameLength(in, minFrameLength, headFieldLength);
        if (in.readableBytes() >= minFrameLength) {
            headLength = in.getInt(readerIndex + minFrameLength - headFieldLength);
        } else {
            return;
        }

        minFrameLength = getMinFrameLength(in, minFrameLength, bodyFieldLength);
        // The head starts right after both length fields. The index counts from the start of the
        // frame, and it matches the copied msg buffer, which begins at the frame start.
        int headIndex = minFrameLength;
        if (in.readableBytes() >= minFrameLength) {
            bodyLength = in.getInt(readerIndex + minFrameLength - bodyFieldLength);
        } else {
            return;
        }
        
        // Example: offset 1, field lengths 4 and 4, a head of 3 and a body of 5 give a head index
        // of 9, a body index of 12 and a frame of 17 bytes.
        minFrameLength = getMinFrameLength(in, minFrameLength, headLength);
        int bodyIndex = minFrameLength;
        if (in.readableBytes() >= minFrameLength) {
        } else {
            return;
        }
        
        minFrameLength = getMinFrameLength(in, minFrameLength, bodyLength);
        if (in.readableBytes() >= minFrameLength) {
        } else {
            return;
        }
        
        // Returning early leaves the reader index untouched, so ByteToMessageDecoder calls decode
        // again once more bytes arrive, and the parse starts over.
        ByteBuf msg = ctx.alloc().buffer(minFrameLength);
        msg.writeBytes(in, readerIndex, minFrameLength);
        in.readerIndex(readerIndex + minFrameLength);
        
        out.add(new HeadAndBodyBasedMessage(msg, headLength, bodyLength, headIndex, bodyIndex));
    }

    /**
     * If the length would pass maxFrameLength, every readable byte is thrown away before the
     * exception is raised. The next call then starts on fresh data instead of the oversized frame.
     */
    private int getMinFrameLength(ByteBuf in, int curFrameLength, int fieldLength) {
        int frameLength = curFrameLength + fieldLength;
        if (frameLength > maxFrameLength) {
            in.skipBytes(in.readableBytes());
            throw new TooLongFrameException("too long frame.");
        } else {
            return frameLength;
        }
    }

}
