/* Stand-in for Tencent's MSDK observer (com.tencent.msdk): the notifications the project implements with @Override and the login one the stand-in sends. */
package com.tencent.msdk.api;

import com.tencent.msdk.remote.api.RelationRet;

public interface WGPlatformObserver {
    void OnLoginNotify(LoginRet loginRet);

    void OnAddWXCardNotify(CardRet cardRet);

    void OnRelationNotify(RelationRet relationRet);

    void OnLocationNotify(RelationRet relationRet);

    void OnLocationGotNotify(LocationRet locationRet);
}
