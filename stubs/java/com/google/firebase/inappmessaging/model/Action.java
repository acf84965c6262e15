// Stand-in for Firebase In-App Messaging's message action (the library is not served here).
package com.google.firebase.inappmessaging.model;

public class Action {
}
