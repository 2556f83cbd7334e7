/*
 * Zero-argument callback that runs one of two knowledge-screen actions chosen by kind, casting its
 * two untyped captured objects to the types that action needs.
 */
package com.sysafen.driver.ui.screens.knowledge;

import kotlin.jvm.functions.Function0;

public final class KnowledgeArticleLambda implements Function0 {
    public final int kind;
    /**
     * The expected types depend on kind: receiver is a KnowledgeViewModel and argument a
     * KnowledgeArticle for 0, otherwise receiver is m0.c_2 and argument a String; a mismatch
     * throws ClassCastException only when invoke runs.
     */
    public final Object receiver;
    public final Object argument;

    public KnowledgeArticleLambda(int kind, Object receiver, Object argument) {
        this.kind = kind;
        this.receiver = receiver;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return KnowledgeScreenKt$KnowledgeContent$1$3.invoke$lambda$3$lambda$2((KnowledgeViewModel) this.receiver, (KnowledgeArticle) this.argument);
            default:
                return KnowledgeScreenKt.selectTopic((String) this.argument, (m0.c_2) this.receiver);
        }
    }
}
