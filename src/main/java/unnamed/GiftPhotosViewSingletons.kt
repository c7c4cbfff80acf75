package unnamed

import androidx.compose.foundation.layout.h
import androidx.compose.foundation.layout.j

object GiftPhotosViewSingletons {
    var lambda1: Function2<c81, Int, Unit> = ComposableLambdaKt.c(-994646512, false) { composer: c81, i: Int ->
        if ((i and 0xb) != 2 || !composer.s()) {
            // Both J() checks bracket the body, so S() is always paired with a later R().
            if (ComposerKt.J()) {
                ComposerKt.S(-994646512, i, -1, "com.rendania.client.ui.gift.flow.ComposableSingletons\$GiftPhotosViewKt.lambda-1.<anonymous> (GiftPhotosView.kt:81)")
            }
            if (ComposerKt.J()) {
                ComposerKt.R()
            }
        } else {
            composer.z()
        }
    }

    var lambda2: Function2<c81, Int, Unit> = ComposableLambdaKt.c(1705081274, false, GiftPhotosViewSingletons::lambda2Content)

    var lambda3: Function3<mu5, c81, Int, Unit> = ComposableLambdaKt.c(1856882785, false, GiftPhotosViewSingletons::lambda3Content)

    var lambda4: Function2<c81, Int, Unit> = ComposableLambdaKt.c(1327446276, false, GiftPhotosViewSingletons::lambda4Content)

    var lambda5: Function2<c81, Int, Unit> = ComposableLambdaKt.c(-1685596292, false, GiftPhotosViewSingletons::lambda5Content)

    private fun lambda2Content(composer: c81, i: Int): Unit {
        if ((i and 0xb) != 2 || !composer.s()) {
            if (ComposerKt.J()) {
                ComposerKt.S(1705081274, i, -1, "com.rendania.client.ui.gift.flow.ComposableSingletons\$GiftPhotosViewKt.lambda-2.<anonymous> (GiftPhotosView.kt:97)")
            }

            mq3.a(
                zy0.a(oq3.a_4.a()),
                null,
                null,
                0L,
                composer,
                48,
                12
            )
            if (ComposerKt.J()) {
                ComposerKt.R()
            }
        } else {
            composer.z()
        }
    }

    private fun lambda3Content(innerPadding: mu5, composer: c81, i: Int): Unit {
        var flags = i
        // When the low 0xe bits are empty, flag 4 or 2 is added depending on
        // composer.Q(innerPadding). This has to happen before the 0x5b test below reads those
        // bits.
        if ((flags and 0xe) == 0) {
            flags = flags or if (composer.Q(innerPadding)) 4 else 2
        }
        // 0x5b is 0b1011011 and 18 is 0b0010010. With flags 18 the body may be bypassed; with
        // flags 20 (4 or 16) it runs, because 20 and 0x5b is 16.
        if ((flags and 0x5b) != 18 || !composer.s()) {
            if (ComposerKt.J()) {
                ComposerKt.S(1856882785, flags, -1, "com.rendania.client.ui.gift.flow.ComposableSingletons\$GiftPhotosViewKt.lambda-3.<anonymous> (GiftPhotosView.kt:123)")
            }
            val verticalArrangement: or.f = or.a.n(b42.v(8))
            val modifierCompanion = u85.a_4
            val modifier = h.i(h.h(j.e(modifierCompanion, 0.0f, 1, null), innerPadding), py.a.b())
            val alignmentCompanion = na.a_4
            val measurePolicy = v11.a(verticalArrangement, alignmentCompanion.k(), composer, 6)
            val compositeKeyHash = m71.a(composer, 0)
            val localMap = composer.D()
            val materializedModifier = b81.e(composer, modifier)
            val nodeCompanion = z71.o
            val factory: () -> z71 = nodeCompanion.a()
            // m71.c() runs whenever composer.t() is not a vq; execution still continues
            // afterwards.
            if (composer.t() !is vq<*>) {
                m71.c()
            }
            // composer.r() opens the node that composer.O() closes after the last child, so every
            // child call must stay between them.
            composer.r()
            // When composer.m() is true the node is created from factory; otherwise composer.F()
            // is called instead.
            if (composer.m()) {
                composer.l(factory)
            } else {
                composer.F()
            }
            val updater = ep8.a(composer)
            ep8.b(updater, measurePolicy, nodeCompanion.c())
            ep8.b(updater, localMap, nodeCompanion.e())
            val setCompositeKeyHash = nodeCompanion.b()
            // The key hash is written only on the first pass or when it changed, which avoids
            // repeating the same write.
            if (updater.m() || updater.f() != compositeKeyHash) {
                updater.H(compositeKeyHash)
                updater.S(compositeKeyHash, setCompositeKeyHash)
            }
            ep8.b(updater, materializedModifier, nodeCompanion.d())
            val columnScope = y11.a
            // The icon, the two texts and the image are emitted in this order and laid out as a
            // column with 8-unit spacing.
            mq3.b(
                ov5.c(2131231157, composer, 6),
                null,
                j.s(modifierCompanion, b42.v(56)),
                0L,
                composer,
                440,
                8
            )
            val title = vv7.b(2131952675, composer, 6)
            val theme = d05.a
            val themeStable = d05.b
            u88.b(
                title, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                ak8.d(theme.c(composer, themeStable)), composer, 0, 0, 65534
            )
            u88.b(
                vv7.b(2131952674, composer, 6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                ak8.b(theme.c(composer, themeStable)), composer, 0, 0, 65534
            )
            val painter = ov5.c(2131231094, composer, 6)
            val contentScale = ed1.a_4.e()
            val alignment = alignmentCompanion.m()
            ct3.a(
                painter,
                null,
                h.m(j.g(modifierCompanion, 0.0f, 1, null), 0.0f, b42.v(24), 0.0f, 0.0f, 13, null),
                alignment,
                contentScale,
                0.0f,
                null,
                composer,
                28088,
                96
            )
            composer.O()
            if (ComposerKt.J()) {
                ComposerKt.R()
            }
        } else {
            composer.z()
        }
    }

    private fun lambda4Content(composer: c81, i: Int): Unit {
        if ((i and 0xb) != 2 || !composer.s()) {
            if (ComposerKt.J()) {
                ComposerKt.S(1327446276, i, -1, "com.rendania.client.ui.gift.flow.ComposableSingletons\$GiftPhotosViewKt.lambda-4.<anonymous> (GiftPhotosView.kt:163)")
            }
            // Passes counts 3 and 1 with no-op callbacks.
            GiftPhotosComposables.contentWithCounts(3, 1, {}, {}, composer, 3510)
            if (ComposerKt.J()) {
                ComposerKt.R()
            }
        } else {
            composer.z()
        }
    }

    private fun lambda5Content(composer: c81, i: Int): Unit {
        if ((i and 0xb) != 2 || !composer.s()) {
            if (ComposerKt.J()) {
                ComposerKt.S(-1685596292, i, -1, "com.rendania.client.ui.gift.flow.ComposableSingletons\$GiftPhotosViewKt.lambda-5.<anonymous> (GiftPhotosView.kt:176)")
            }
            // Uses no-op callbacks for both actions.
            GiftPhotosComposables.content({}, {}, composer, 54)
            if (ComposerKt.J()) {
                ComposerKt.R()
            }
        } else {
            composer.z()
        }
    }
}
