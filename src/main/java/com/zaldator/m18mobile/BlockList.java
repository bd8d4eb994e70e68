/*
 * Stores items in a chain of arrays, each with blockSize item slots and a last slot linking the
 * next array. add fills the tail array and links a new one when it is full; forEachUntilMatch and
 * anyMatch walk from head and stop at the first null slot or first match.
 */
package com.zaldator.m18mobile;

public class BlockList<T> {

  public final int blockSize;

  public final Object[] head;

  public Object[] tail;

  public int size;

  public BlockList(int blockSize) {
    this.blockSize = blockSize;
    head = new Object[blockSize + 1];
    tail = head;
  }

  public void add(final T obj) {
    int index = size;

    // size counts the tail array's items only: with blockSize 2, adding a, b, c links a new tail
    // holding c and leaves size 1.
    if (index == blockSize) {
      tail = (Object[]) (tail[blockSize] = new Object[blockSize + 1]);
      index = 0;
    }

    tail[index] = obj;
    size = index + 1;
  }

  public void setFirst(final T first) {
    head[0] = first;
  }

  /**
   * Iterates the items until the {@code test} return true.
   */
  public void forEachUntilMatch(ElementPredicate<? super T> test) {
    Object[] a = head;
    final int bs = blockSize;

    while (a != null) {
      for (int k = 0 ; k < bs ; k++) {
        Object item = a[k];
        if (item == null) {
          break;
        }
        if (test.test((T) item)) {
          return;
        }
      }
      // Follow the link slot; null ends the chain.
      a = (Object[]) a[bs];
    }
  }

  @SuppressWarnings("ForLoopReplaceableByForEach")
  public <U> boolean anyMatch(RxObserver<? super U> actual) {
    Object[] a = head;
    int bs = blockSize;
    while (a != null) {
      for (int j = 0 ; j < bs ; j++) {
        Object o = a[j];
        if (o == null) {
          break;
        } else if (RxNotification.acceptFull(o, actual)) {
          return true;
        }
      }
      a = (Object[]) a[bs];
    }
    return false;
  }

  public interface ElementPredicate<T> extends RxPredicate<T> {

    @Override
    boolean test(T v);
  }
}
