package com.fenririx.play.friend;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import rc.CoroutineBlock;

public final class FriendMessageScreenComposables {
   public static final FriendMessageScreenComposables INSTANCE = new FriendMessageScreenComposables();
   /**
    * Built once at class load. Key 794052811 matches the one traced in
    * FriendMessageScreenLambda1.render.
    */
   private static CoroutineBlock composableLambda = ComposableLambdaKt.composableLambdaInstance(794052811, false, FriendMessageScreenLambda1.INSTANCE);

   public final CoroutineBlock getLambda() {
      return composableLambda;
   }
}
