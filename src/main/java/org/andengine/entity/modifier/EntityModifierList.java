/*
 * Keeps modifiers bound to one entity, stored in b by the constructor, and steps them on each
 * a(float) call. Elements enter only through the null check in a. Each tick starts fresh
 * modifiers, advances them by clamped time, and drops those whose two BaseModifier flags are both
 * set; reset rewinds all of them.
 */
package org.andengine.entity.modifier;

import java.util.ArrayList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.util.adt.list.SmartList;
import org.andengine.util.modifier.BaseDurationModifier;
import org.andengine.util.modifier.BaseModifier;
import org.andengine.util.modifier.IModifier;

public class EntityModifierList extends SmartList implements IUpdateHandler {
	// ===========================================================
	// Fields
	// ===========================================================

	public final Object b;

	// ===========================================================
	// Constructors
	// ===========================================================

	public EntityModifierList(final IEntity pEntity, final int pInitialCapacity) {
		super(pInitialCapacity);
		this.b = pEntity;
	}

	/**
	 * Rejects null with IllegalArgumentException before delegating to SmartList, so the update
	 * loop never meets a null element.
	 */
	public boolean a(final IModifier pModifier) {
		if(pModifier == null) {
			throw new IllegalArgumentException("Supplied " + IModifier.class.getSimpleName() + " must not be null.");
		}

		return super.add(pModifier);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public boolean add(final Object pObject) {
		// Routes every add through a; a non-IModifier argument fails the cast with
		// ClassCastException.
		return this.a((IModifier) pObject);
	}

	@Override
	public void reset() {
		// Mark every modifier as unfinished and rewind its elapsed time
		for(int i = this.size() - 1; i >= 0; i--) {
			// Every element must be a BaseDurationModifier or this cast throws; with d zeroed, the
			// next update re-enters the start branch.
			final BaseDurationModifier modifier = (BaseDurationModifier) this.get(i);
			modifier.a = false;
			modifier.d = 0.0F;
		}
	}

	@Override
	public void a(final float pSecondsElapsed) {
		final int size = this.size();
		if(size > 0) {
			final Object entity = this.b;

			// Iterates backward so remove(i) shifts only elements already visited.
			for(int i = size - 1; i >= 0; i--) {
				final Object item = this.get(i);
				final BaseDurationModifier modifier = (BaseDurationModifier) item;

				if(!modifier.a) {
					// First tick: start the modifier and notify its listeners
					if(modifier.d == 0.0F) {
						modifier.b(entity);
						final ArrayList listeners = modifier.c;
						for(int j = listeners.size() - 1; j >= 0; j--) {
							((IModifier.IModifierListener) listeners.get(j)).b(modifier, entity);
						}
					}

					// Advance by the elapsed time, clamped to the remaining duration
					final float elapsed = modifier.d;
					final float duration = modifier.e;
					final float secondsUsed;
					// Example: d 0.8, e 1.0 and a step of 0.5 give 1.3, which is not below 1.0, so
					// only 0.2 is applied and d lands on 1.0.
					if(elapsed + pSecondsElapsed < duration) {
						secondsUsed = pSecondsElapsed;
					} else {
						secondsUsed = duration - elapsed;
					}
					modifier.d += secondsUsed;
					modifier.a(secondsUsed, entity);

					// A duration of -1 never finishes
					final float currentDuration = modifier.e;
					if(currentDuration != -1.0F && modifier.d >= currentDuration) {
						modifier.d = currentDuration;
						modifier.a = true;
						modifier.a(entity);
					}
				}

				// Removal is checked for every element, including those whose a flag skipped the
				// stepping above.
				final BaseModifier baseModifier = (BaseModifier) item;
				if(baseModifier.a && baseModifier.b) {
					this.remove(i);
				}
			}
		}
	}

}
