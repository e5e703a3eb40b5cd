/**
 * Feeds blocks of samples to the attached child sources and fires timed handlers at exact sample
 * positions. fill and skip split each request where pending reaches nextDelay, the delay of the
 * head of delayQueue, which is kept in ascending delay order. At that point advanceDelays rebases
 * every delay, and the head handler's process either reschedules it through insertByDelay or
 * removes it through unlinkNode. pending counts samples since the last rebase, and nextDelay is -1
 * while no handler waits.
 */
final class SoundBuffer extends ImageSource
{
	public SoundBuffer()
	{
		pending = 0;
   }
   
	synchronized void fill( int[] values, int start, int count )
	{
		while( true )
		{
			if ( nextDelay < 0 )
			{
				fill_impl(values, start, count);
				return;
			}
			// The comparison is strict, so a request that ends exactly on the boundary still
			// triggers the handler.
			if ( pending + count < nextDelay )
			{
				 pending += count;
				 fill_impl(values, start, count);
			    return;
			}
			// Example: with pending 10, nextDelay 50 and count 100, step is 40. Forty samples go
			// out, count drops to 60, and pending reaches 50 before the rebase.
			int step = nextDelay - pending;
			fill_impl(values, start, step);
			start += step;
			count -= step;
			pending += step;
			advanceDelays();
			// After the rebase the head handler's delay is 0, so it is the one that is due now.
			ActionHandler handler = (ActionHandler) delayQueue.first(243);
			synchronized( handler )
			{
				int delay = handler.process(this);
				// A non-negative result is a new delay counted from the current position.
				if ( delay >= 0 )
				{
					handler.delay = delay;
					this.insertByDelay(handler.next, handler);
				}
				else
				{
					handler.delay = 0;
					this.unlinkNode(handler);
				}
				// count reaches 0 only when the request ended on the boundary; otherwise the loop
				// continues with the remainder.
				if (count == 0)
					return;
			}
		}
	}
	
	/**
	 * Same boundary splitting as fill, passing each step's count to skipSources.
	 */
	synchronized void skip(int count)
	{
		while (true)
		{
			if (this.nextDelay < 0)
			{
				this.skipSources(count);
				return;
			}
			if (this.pending + count < this.nextDelay)
			{
				this.pending += count;
				this.skipSources(count);
				return;
			}
			int step = this.nextDelay - this.pending;
			this.skipSources(step);
			count -= step;
			this.pending += step;
			this.advanceDelays();
			ActionHandler handler = (ActionHandler) this.delayQueue.first(243);
			synchronized (handler)
			{
				int delay = handler.process(this);
				if (delay >= 0)
				{
					handler.delay = delay;
					this.insertByDelay(handler.next, handler);
				}
				else
				{
					handler.delay = 0;
					this.unlinkNode(handler);
				}
				if (count == 0)
					return;
			}
		}
	}
   
   private void fill_impl( int[] values, int start, int count )
   {
       for( ImageSource s = (ImageSource) backends.first(243); s != null; s = (ImageSource) backends.next(87) )
      {
          s.drawOrSkip( values, start, count );
      }

   }
   
   private void skipSources(int count)
   {
       for ( ImageSource s = (ImageSource) this.backends.first(243)
           ; s != null
           ; s = (ImageSource) this.backends.next(125) )
       {
           s.skip(count);
       }
   }
   
   private TableFactory backends = new TableFactory();
   private TableFactory delayQueue = new TableFactory();
   private int pending;
   private int nextDelay = -1;
   
	private synchronized void attachBackend(ImageSource source)
	{
		this.backends.addLast(10568, source);
	}
   
   ImageSource firstChild()
   {
	      return (ImageSource) this.backends.first(243);
   }
   ImageSource nextChild()
	{
		return (ImageSource) this.backends.next(77);
	}
   private void advanceDelays()
   {
   	int passed = pending;
   	if (passed > 0)
   	{
	       for (ActionHandler handler = (ActionHandler) delayQueue.first(243);
	       	handler != null;
	       	handler = (ActionHandler) delayQueue.next(58))
	       {
	           handler.delay -= passed;
	       }
	       nextDelay -= passed;
	       // From here on, every handler delay counts from the current sample position.
	       pending = 0;
   	}
   }
   
   private void insertByDelay(AppletHost cursor, ActionHandler newActionHandler)
   {
       // The <= test places a new handler after any handlers with an equal delay, so handlers due
       // together fire in arrival order.
       while( cursor != delayQueue.sentinel && 
               ((ActionHandler)cursor).delay <= newActionHandler.delay )
           cursor = cursor.next;
       NodeLinker.insertBefore(cursor, newActionHandler, (byte)7);
       nextDelay = ((ActionHandler)delayQueue.sentinel.next).delay;
   }
   
   private void unlinkNode(ActionHandler node)
   {
       node.unlink(9455);
       // The handler's run is called only after it has left the queue.
       node.run();
       AppletHost cursor = delayQueue.sentinel.next;
       // A nextDelay of -1 marks an empty queue and makes fill and skip leave out the boundary checks.
       if( cursor == delayQueue.sentinel )
           nextDelay = -1;
       else
           nextDelay = ((ActionHandler)cursor).delay;
   }
   
   void enqueue(ByteRecord sample, int volume, int unused)
   {
       this.attachBackend(SampleStream.create(sample, volume, unused));
   }
   
   int length()
	{
	    return 0;
	}
}
