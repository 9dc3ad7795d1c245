/*
 * Stand-in for Firebase's push message; the app reads none of its members.
 */
package com.google.firebase.messaging;

/**
 * Empty, unlike Firebase's RemoteMessage, which carries the message's data and sender.
 */
public class RemoteMessage {
}
