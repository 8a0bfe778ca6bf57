/*
 * Marker type joining Deque, List, Serializable and Cloneable; it adds no members.
 */
package com.prirator.android.mt.parent.util.queue;

import java.io.Serializable;
import java.util.Deque;
import java.util.List;

public interface FIFO extends Serializable, Cloneable, Deque, List {
}
