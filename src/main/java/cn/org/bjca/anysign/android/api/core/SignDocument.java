/*
 * Collects a session's signatures and comments in two lists kept in insertion order; add keeps
 * duplicates, and the getters hand out the live lists, so changes made through them alter the
 * document.
 */
package cn.org.bjca.anysign.android.api.core;

import java.util.ArrayList;

/**
 * 会话缓存中保存的内容：全部签名和批注
 */
public class SignDocument {
    private ArrayList<SignatureObj> signatures = new ArrayList<SignatureObj>();
    private ArrayList<CommentObj> comments = new ArrayList<CommentObj>();

    public SignDocument() {
    }

    public void addSignature(SignatureObj signature) {
        signatures.add(signature);
    }

    public void addComment(CommentObj comment) {
        comments.add(comment);
    }

    public ArrayList<SignatureObj> getSignatures() {
        return signatures;
    }

    public ArrayList<CommentObj> getComments() {
        return comments;
    }
}
