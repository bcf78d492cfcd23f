/*
 * Builds tile overlays from decoded template definitions, keeping decoded definitions in a
 * 16-entry cache backed by archive group 29. Cache and archive access are each guarded by their
 * own lock. The class also fills an interface component's right-click menu entries and checks
 * modifier flags.
 */
package unnamed;

final class WidgetModelCache {
	private Archive archive;
	static int nextId = 1;
	private ObjectCache2 templateCache;
	static PathWalker pathWalker = new PathWalker(1);

	/**
	 * Each model id in the definition is resolved through the given cache into a ModelShadow; a
	 * definition without ids gives an overlay with null models. Any templateKey other than 11038
	 * first trims the cache.
	 */
	final TileOverlay buildTemplate(ModelCache3 cache, int plane, int templateKey, int defId, int localX,
			int localY) {
		try {
			ModelShadow[] models = null;
			if (templateKey != 11038)
				trimCache(-117, (byte) -74);
			DefinitionDecoder def = loadTemplateDef(templateKey ^ 0xffffd4b8, defId);
			if (def.ids != null) {
				models = new ModelShadow[def.ids.length];
				for (int m = 0; m < models.length; m++) {
					SceneObjectDef info = cache.getDefinition(def.ids[m], templateKey - 11008);
					models[m] = new ModelShadow(info.sizeY, info.heightValue, info.offsetX, info.offsetY, info.offsetZ,
							info.sizeX, info.colorValue, info.flag, info.rotationX, info.rotationY,
							info.rotationZ);
				}
			}
			return new TileOverlay(def.primaryId, models, def.category, localX, localY, plane, def.scale,
					def.secondaryId);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					"fv.B(" + (cache != null ? "{...}" : "null") + ',' + plane + ',' + templateKey + ',' + defId + ','
							+ localX + ',' + localY + ')');
		}
	}

	/**
	 * The cache is checked under its own lock and the archive read under another, so the cache is
	 * not held during I/O. Two threads missing on the same id can both decode it, and the later
	 * store is the one kept.
	 */
	private final DefinitionDecoder loadTemplateDef(int salt, int id) {
		DefinitionDecoder def;
		synchronized (this.templateCache) {
			def = (DefinitionDecoder) this.templateCache.take(id, true);
		}
		if (def != null)
			return def;
		byte[] data;
		synchronized (this.archive) {
			data = this.archive.getFile(id, 29, -23812);
		}
		// This return comes after the archive read, so that read happens even when null is
		// returned.
		if (salt >= -62)
			return null;
		def = new DefinitionDecoder();
		// Missing data still caches an undecoded definition, so later lookups for that id skip the
		// archive.
		if (data != null)
			def.decode(new ByteBuffer(data), (byte) 65);
		synchronized (this.templateCache) {
			this.templateCache.store((byte) 64, def, id);
		}
		return def;
	}

	final void clearTemplateCache(int unused) {
		synchronized (this.templateCache) {
			this.templateCache.flushMatching(0);
			if (unused != -16035)
				buildTemplate(null, -115, 10, -103, 22, -109);
		}
	}

	/**
	 * Entries are queued in this order: a target entry, actions 9 down to 5, the target action,
	 * actions 4 down to 0, then a tooltip or default-label entry. Each action entry is passed its
	 * index plus one.
	 */
	static final void openWidgetMenu(int index, int slot, InterfaceComponent component, int mask) {
		try {
			if (ComponentUtil.enabled) {
				// A selected object is loaded only when spareValue is not -1.
				ObjectDefinition2 selected = ~NpcCounter.spareValue != 0
						? (RenderState.resourceCache.loadCached(NpcCounter.spareValue, 127))
						: null;
				// The entry is added only when no object is selected or the component's setting
				// value for it differs from that object's own value.
				if (client.getInterfaceFlags(component).hasHighFlags(false) && (ConnectionManager.sequenceB & 0x20) != 0
						&& (selected == null || (component.getSettingValue(selected.intValue, 4583, NpcCounter.spareValue)
								!= selected.intValue))) {
					ActionQueue.enqueue(false, component.interfaceHash, true,
							component.interfaceHash | component.cacheKey << -1677775552, 46, component.cacheKey,
							ObjectDefinition6.sharedLabel, false, (byte) -57, 0L, GameCanvas.sharedIndex,
							component.modelAnimationId, Actor.cachedName + " -> " + component.someAction);
					FrameRenderer.frameCounter++;
				}
			}
			if (mask != -432770464)
				nextId = 113;
			for (int k = 9; k >= 5; k--) {
				String text = WidgetComponent.getActionText(k, component, false);
				if (text != null) {
					BaseLayout.actionCounter++;
					ActionQueue.enqueue(false, component.interfaceHash, true,
							component.cacheKey << 1130411072 | component.interfaceHash, 1012, component.cacheKey, text,
							false, (byte) -57, k - -1,
							MenuActionHandler.getInterfaceArrayValue(component, k, -1), component.modelAnimationId,
							component.someAction);
				}
			}
			String text = PathWalker.getActionText((byte) -34, component);
			if (text != null) {
				CellNoiseGenerator.counter4++;
				ActionQueue.enqueue(false, component.interfaceHash, true,
						component.interfaceHash | component.cacheKey << -1756645152, 48, component.cacheKey, text, false,
						(byte) -57, 0L, component.targetVarIndex, component.modelAnimationId, component.someAction);
			}
			for (int k = 4; k >= 0; k--) {
				String actionText = WidgetComponent.getActionText(k, component, false);
				if (actionText != null) {
					BaseLayout.actionCounter++;
					ActionQueue.enqueue(false, component.interfaceHash, true,
							component.interfaceHash | component.cacheKey << -1489235104, 50, component.cacheKey,
							actionText, false, (byte) -57, 1 + k,
							MenuActionHandler.getInterfaceArrayValue(component, k, mask + 432770463),
							component.modelAnimationId, component.someAction);
				}
			}
			// With a null tooltip, the default label for the current language is used instead.
			if (client.getInterfaceFlags(component).isBit0Set(mask ^ 0x19cbec6d)) {
				ClanSettings.lastSeenTick++;
				if (component.tooltip == null) {
					ActionQueue.enqueue(false, component.interfaceHash, true,
							component.interfaceHash | component.cacheKey << -432770464, 60, component.cacheKey,
							ItemStore.defaultActionLabel.forLanguage(LanguageState.language, 63), false, (byte) -57, 0L, -1,
							component.modelAnimationId, "");
				} else {
					ActionQueue.enqueue(false, component.interfaceHash, true,
							component.cacheKey << -1121829632 | component.interfaceHash, 60, component.cacheKey,
							component.tooltip, false, (byte) -57, 0L, -1, component.modelAnimationId, "");
				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					"fv.C(" + index + ',' + slot + ',' + (component != null ? "{...}" : "null") + ',' + mask + ')');
		}
	}

	/**
	 * pathWalker ends up null for any argument.
	 */
	public static void clearSharedBuilder(int unused) {
		pathWalker = null;
		if (unused != -14395)
			pathWalker = null;
	}

	/**
	 * The bitwise `|` evaluates every operand, so ModifierUtil.hasModifierFlags runs even when bit
	 * 0x10000 is already set.
	 */
	static final boolean hasModifierFlags(int mask, int flags, byte unused) {
		boolean result = (0x37 & mask) != 0 ? ModifierUtil.checkFlags(flags, true, mask)
				: IgnoreList.hasFlag(flags, mask, (byte) 110);
		return (flags & 0x10000) != 0 | (ModifierUtil.hasModifierFlags(-1, flags, mask) | result);
	}

	/**
	 * Only a token of -13368 keeps the emptied cache; any other token drops it, and later cache
	 * calls would lock on null.
	 */
	final void clearCacheEntries(int token) {
		synchronized (this.templateCache) {
			this.templateCache.clear((byte) 73);
		}
		if (token != -13368)
			this.templateCache = null;
	}

	final void trimCache(int maxAge, byte unused) {
		synchronized (this.templateCache) {
			this.templateCache.expireEntries(maxAge, (byte) 126);
		}
	}

	WidgetModelCache(BitOps bitOps, int tag, Archive archive) {
		// Created before the try so the cache exists even when the archive request throws; group
		// 29 is the group loadTemplateDef reads from.
		this.templateCache = new ObjectCache2(16);
		try {
			this.archive = archive;
			this.archive.requestGroup((byte) -26, 29);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					"fv.<init>(" + (bitOps != null ? "{...}" : "null") + ',' + tag + ','
							+ (archive != null ? "{...}" : "null") + ')');
		}
	}

}
