# Stands in for WebLogic's WLST and its admin server: runs a WLST script with the online commands
# that it calls. No server is behind them: each call prints what it was given.
import sys


class MBean(object):
	def __init__(self, path):
		self.path = path

	def __getattr__(self, call):
		def method(*args):
			if call.startswith('create'):
				return MBean(self.path + '/' + call[6:] + '[' + args[0] + ']')
			if call.startswith('get'):
				return MBean(self.path + '/' + call[3:])
			if call.startswith('set') or call.startswith('add'):
				value = args[0].path if isinstance(args[0], MBean) else args[0]
				print(self.path + ' ' + call + ' ' + repr(value))
				return None
			raise AttributeError(self.path + ' has no ' + call)
		return method


def command(name):
	def run(*args, **kwargs):
		given = [repr(a) for a in args] + [k + '=' + repr(v) for k, v in kwargs.items()]
		print(name + '(' + ', '.join(given) + ')')
	return run


def exit(exitcode=0, **kwargs):
	sys.exit(exitcode)


script = sys.argv[1]
sys.argv = sys.argv[1:]
names = {'cmo': MBean(''), 'getMBean': MBean, 'exit': exit}
for name in ['connect', 'edit', 'startEdit', 'save', 'activate', 'cancelEdit', 'disconnect']:
	names[name] = command(name)
exec(compile(open(script).read(), script, 'exec'), names)
