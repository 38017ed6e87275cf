package com.evrania.sdk.facebook.entity;

/**
 * A friend who can be invited to the game. Only used as a type by the unimplemented
 * R2FacebookApi.getInvitableFriends.
 */
public class FbInvitableFriend
{
}
