/*
 * Holds one composable lambda wrapping FriendMessageScreenLambda1, created when the class loads;
 * getLambda returns that same instance on every call.
 */
package com.fenririx.play.friend;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

public final class FriendMessageScreenComposables {
   public static final FriendMessageScreenComposables INSTANCE = new FriendMessageScreenComposables();
   private static Function2 composableLambda = ComposableLambdaKt.composableLambdaInstance(794052811, false, FriendMessageScreenLambda1.INSTANCE);

   public final Function2 getLambda() {
      return composableLambda;
   }
}
