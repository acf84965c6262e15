/*
 * Holds one composable lambda wrapping SearchFriendScreenLambda1, created when the class loads;
 * getLambda returns that same instance on every call.
 */
package com.fenririx.play.friend;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

public final class SearchFriendScreenComposables {
   public static final SearchFriendScreenComposables INSTANCE = new SearchFriendScreenComposables();
   private static Function2 composableLambda = ComposableLambdaKt.composableLambdaInstance(383774328, false, SearchFriendScreenLambda1.INSTANCE);

   public final Function2 getLambda() {
      return composableLambda;
   }
}
