/*
 * Three kinds of sign-in token: auth code, ID token and Google token.
 */
package me.sync.callerid;

public enum SignInTokenType {
    AuthCode,
    IdToken,
    GoogleToken;
}
