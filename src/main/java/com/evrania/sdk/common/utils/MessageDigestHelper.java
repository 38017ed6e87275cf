package com.evrania.sdk.common.utils;

/**
 * The SDK's MD5/SHA1 helper: the same digests as its twins in google.iab.utils and tppay.utils,
 * whose members it inherits.
 */
public class MessageDigestHelper extends com.evrania.sdk.google.iab.utils.MessageDigestHelper {
}
