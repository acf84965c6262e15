package com.fenririx.play.friend;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import rc.CoroutineBlock;

public final class SearchFriendScreenComposables {
   public static final SearchFriendScreenComposables INSTANCE = new SearchFriendScreenComposables();
   /**
    * Built once at class load. Key 383774328 matches the one traced in
    * SearchFriendScreenLambda1.render.
    */
   private static CoroutineBlock composableLambda = ComposableLambdaKt.composableLambdaInstance(383774328, false, SearchFriendScreenLambda1.INSTANCE);

   public final CoroutineBlock getLambda() {
      return composableLambda;
   }
}
