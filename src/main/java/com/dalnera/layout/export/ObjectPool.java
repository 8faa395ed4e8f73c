/*
 * Fixed-capacity LIFO pool of 100 slots. acquire pops the most recently released instance, or
 * returns null when empty. release throws IllegalStateException for an instance already pooled and
 * returns false once full.
 */
package com.dalnera.layout.export;

import androidx.core.util.Pools;

public class ObjectPool<T> implements Pools.Pool<T> {
	protected int size;
	private final Object[] pool;

	public ObjectPool() {
		pool = new Object[100];
	}

	@Override
	public T acquire() {
		T instance = null;
		if (size > 0) {
			int size = this.size -1;
			instance = (T) this.pool[size];
			this.pool[size] = null;
			this.size--;
		}
		return instance;
	}

	@Override
	public boolean release(T instance) {
		boolean pooled = false;
		boolean inPool = false;

		// Identity scan over occupied slots, linear in pool size.
		for (int i = 0, size = this.size; i < size; i++) {
			if (this.pool[i] == instance) {
				inPool = true;
				break;
			}
		}
		if (inPool) {
			throw new IllegalStateException("Already in the pool!");
		}
		if (this.size < this.pool.length) {
			Object[] pool = this.pool;
			int size = this.size;
			this.size++;

			pool[size] = instance;
			pooled = true;
		}
		return pooled;
	}
}
