/*
 * Decodes input into a business object and encodes objects into byte-array chunks.
 */
package com.prirator.tm.components.oneway;

import java.util.List;

public interface CustomCodec<I, BizObject> {

    BizObject decode(I byteBuf);

    List<byte[]> encode(BizObject bizObject);

}
