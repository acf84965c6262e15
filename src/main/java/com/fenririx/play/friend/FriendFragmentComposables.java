/*
 * Holds one composable lambda wrapping FriendFragmentLambda1, created when the class loads;
 * getLambda returns that same instance on every call.
 */
package com.fenririx.play.friend;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

public final class FriendFragmentComposables {
   public static final FriendFragmentComposables INSTANCE = new FriendFragmentComposables();
   private static Function2 composableLambda = ComposableLambdaKt.composableLambdaInstance(891131695, false, FriendFragmentLambda1.INSTANCE);

   public final Function2 getLambda() {
      return composableLambda;
   }
}
