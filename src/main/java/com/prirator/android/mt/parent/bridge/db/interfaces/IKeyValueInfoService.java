package com.prirator.android.mt.parent.bridge.db.interfaces;

public interface IKeyValueInfoService {
      public void clear(String oder);
}
